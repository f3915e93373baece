// Stand-in for Google Play games services (no client library is served): no match server, so no buckets.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.InvitationBuffer;

public class LoadMatchesResponse {
    public InvitationBuffer getInvitations() {
        return null;
    }

    public TurnBasedMatchBuffer getMyTurnMatches() {
        return null;
    }
}
