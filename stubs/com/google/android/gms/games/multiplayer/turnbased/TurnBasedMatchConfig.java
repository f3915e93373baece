// Stand-in for Google Play games services (no client library is served).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;

public class TurnBasedMatchConfig {
    Bundle autoMatchCriteria;
    final ArrayList<String> invitees = new ArrayList<String>();

    public static Builder builder() {
        return new Builder();
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        return RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, exclusiveBitMask);
    }

    public static class Builder {
        private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

        public Builder setAutoMatchCriteria(Bundle criteria) {
            config.autoMatchCriteria = criteria;
            return this;
        }

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            config.invitees.addAll(playerIds);
            return this;
        }

        /**
         * Returns the same config the builder keeps filling rather than a new one, unlike the
         * library's build.
         */
        public TurnBasedMatchConfig build() {
            return config;
        }
    }
}
