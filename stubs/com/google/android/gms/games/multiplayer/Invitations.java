// Stand-in for Google Play games services' invitations (a game server, not rebuilt): an invitation to a room
// created in this process goes to the invited player's registered listener and stays in that player's inbox until
// the player joins the room or the room is gone, which the listener hears of too.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Invitations {
    public interface LoadInvitationsResult extends Result {
        InvitationBuffer getInvitations();
    }

    /** An invitation to the room of the same id, for one player. */
    private static class Pending implements Invitation {
        final String invitationId;
        final Participant inviter;
        final String playerId;

        Pending(String invitationId, Participant inviter, String playerId) {
            this.invitationId = invitationId;
            this.inviter = inviter;
            this.playerId = playerId;
        }

        @Override
        public String getInvitationId() {
            return invitationId;
        }

        @Override
        public Participant getInviter() {
            return inviter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(invitationId);
        }
    }

    private final Map<GoogleApiClient, OnInvitationReceivedListener> listeners =
            new HashMap<GoogleApiClient, OnInvitationReceivedListener>();
    private final ArrayList<Pending> pending = new ArrayList<Pending>();

    public synchronized void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        listeners.put(client, listener);
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent("stand-in.games.INVITATION_INBOX");
    }

    public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
        final ArrayList<Invitation> mine = new ArrayList<Invitation>();
        synchronized (this) {
            for (Pending p : pending) {
                if (client.getPlayer() != null && p.playerId.equals(client.getPlayer().getPlayerId())) mine.add(p);
            }
        }
        return new PendingResult<LoadInvitationsResult>(new LoadInvitationsResult() {
            @Override
            public InvitationBuffer getInvitations() {
                return new InvitationBuffer(mine);
            }

            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }
        });
    }

    /** Called by the rooms' stand-in when a room is created with invitees. */
    public void send(String roomId, Participant inviter, ArrayList<String> playerIds) {
        Map<Pending, OnInvitationReceivedListener> reached = new HashMap<Pending, OnInvitationReceivedListener>();
        synchronized (this) {
            for (String playerId : playerIds) {
                Pending p = new Pending(roomId, inviter, playerId);
                pending.add(p);
                for (Map.Entry<GoogleApiClient, OnInvitationReceivedListener> e : listeners.entrySet()) {
                    if (e.getKey().getPlayer() != null && playerId.equals(e.getKey().getPlayer().getPlayerId())) {
                        reached.put(p, e.getValue());
                    }
                }
            }
        }
        for (Map.Entry<Pending, OnInvitationReceivedListener> e : reached.entrySet()) {
            e.getValue().onInvitationReceived(e.getKey());
        }
    }

    /**
     * Called by the rooms' stand-in when the player joined the room, or with a null player when it is
     * gone; the invited players' listeners hear of it.
     */
    public void remove(String roomId, String playerId) {
        ArrayList<OnInvitationReceivedListener> told = new ArrayList<OnInvitationReceivedListener>();
        synchronized (this) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                Pending p = pending.get(i);
                if (!p.invitationId.equals(roomId) || (playerId != null && !p.playerId.equals(playerId))) continue;
                pending.remove(i);
                for (Map.Entry<GoogleApiClient, OnInvitationReceivedListener> e : listeners.entrySet()) {
                    if (e.getKey().getPlayer() != null && p.playerId.equals(e.getKey().getPlayer().getPlayerId())) {
                        told.add(e.getValue());
                    }
                }
            }
        }
        for (OnInvitationReceivedListener l : told) {
            l.onInvitationRemoved(roomId);
        }
    }
}
