// Stand-in for Google Play services (no client library is served): sign-in connects at once as one local player.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    private static int players;
    private final ConnectionCallbacks callbacks;
    private Player player;
    private boolean connected;

    public GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (player == null) {
            players++;
            player = new Player("player" + players, "Player " + players);
        }
        connected = true;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The local player this client signed in as, or null before the first connect. */
    public Player getPlayer() {
        return player;
    }
}
