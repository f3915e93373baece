// Stand-in for Google Play games services (no client library is served): a player's place in an in-process room.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class Participant {
    private final String participantId;
    private final Player player;
    boolean connected;

    public Participant(String participantId, Player player) {
        this.participantId = participantId;
        this.player = player;
    }

    public String getParticipantId() {
        return participantId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }

    /** The stand-in has no player images. */
    public Uri getIconImageUri() {
        return null;
    }

    public boolean isConnectedToRoom() {
        return connected;
    }

    public void setConnectedToRoom(boolean connected) {
        this.connected = connected;
    }
}
