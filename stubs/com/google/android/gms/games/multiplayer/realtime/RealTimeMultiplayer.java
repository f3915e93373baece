// Stand-in for Google Play games services' realtime rooms (a game server, not rebuilt): rooms live in this
// process; auto-match puts the next waiting client into an open room, and a message sent to a participant
// reaches that participant's listener (on the stand-in's delivery thread, in order), so a second client in the same
// process can play the other side. A room created with invitees sends them invitations; a client that is not
// signed in gets STATUS_CLIENT_RECONNECT_REQUIRED.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealTimeMultiplayer {
    public static final int REAL_TIME_MESSAGE_FAILED = -1;

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private final ArrayList<Room> rooms = new ArrayList<Room>();
    private int lastRoom;
    private int lastToken;
    private final ExecutorService delivery = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in realtime messages");
        t.setDaemon(true);
        return t;
    });

    /**
     * Unlike the real client, which answers later through the listener, create runs every callback
     * on the calling thread before it returns.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        if (!client.isConnected()) {
            config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            return;
        }
        Room room = null;
        synchronized (this) {
            if (config.autoMatchCriteria != null && config.invitees.isEmpty()) {
                for (Room r : rooms) {
                    if (r.autoMatch && r.participants.size() < r.size) {
                        room = r;
                        break;
                    }
                }
            }
            if (room == null) {
                int others = config.invitees.size() + (config.autoMatchCriteria == null ? 0
                        : config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS));
                room = new Room("room" + (++lastRoom), 1 + others, config.autoMatchCriteria != null);
                rooms.add(room);
            }
            add(room, client, config);
        }
        config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
        if (!config.invitees.isEmpty()) {
            Games.Invitations.send(room.getRoomId(), room.participants.get(room.clients.indexOf(client)), config.invitees);
        }
        connectIfFull(room);
    }

    /** The invitation id is the room's id. */
    public void join(GoogleApiClient client, RoomConfig config) {
        if (!client.isConnected()) {
            config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            return;
        }
        Room room;
        synchronized (this) {
            room = find(config.invitationId);
            if (room != null && room.participants.size() < room.size) {
                add(room, client, config);
            } else {
                room = null;
            }
        }
        if (room != null) Games.Invitations.remove(room.getRoomId(), client.getPlayer().getPlayerId());
        config.updateListener.onJoinedRoom(room == null ? GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH
                : GamesStatusCodes.STATUS_OK, room);
        if (room != null) connectIfFull(room);
    }

    /**
     * onLeftRoom is called on the calling thread before leave returns, where the real client
     * reports it later.
     */
    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        Room room;
        int index;
        List<RoomConfig> others;
        synchronized (this) {
            room = find(roomId);
            index = room == null ? -1 : room.clients.indexOf(client);
            others = new ArrayList<RoomConfig>();
            if (index >= 0) {
                others.addAll(room.configs);
                others.remove(index);
            }
        }
        if (index >= 0) {
            String left;
            synchronized (this) {
                left = room.participants.remove(index).getParticipantId();
                room.clients.remove(index);
                room.configs.remove(index);
                if (room.clients.isEmpty()) rooms.remove(room);
            }
            if (room.clients.isEmpty()) Games.Invitations.remove(roomId, null);
            for (RoomConfig c : others) {
                if (c.statusListener != null) {
                    c.statusListener.onPeerLeft(room, Collections.singletonList(left));
                    if (others.size() == 1) c.statusListener.onDisconnectedFromRoom(room);
                }
            }
        }
        listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
    }

    /**
     * The callback fires on the calling thread before the token is returned, so the caller cannot
     * yet match it to a send; the real client reports the send later.
     */
    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] data,
                                   String roomId, String participantId) {
        if (!deliver(client, data, roomId, participantId)) return REAL_TIME_MESSAGE_FAILED;
        int token;
        synchronized (this) {
            token = ++lastToken;
        }
        if (callback != null) callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, participantId);
        return token;
    }

    public int sendUnreliableMessage(GoogleApiClient client, byte[] data, String roomId, String participantId) {
        return deliver(client, data, roomId, participantId) ? GamesStatusCodes.STATUS_OK : REAL_TIME_MESSAGE_FAILED;
    }

    /**
     * No activity answers this intent and minParticipantsToStart is ignored; the real call opens
     * the Play Games waiting-room screen.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent("stand-in.games.WAITING_ROOM").putExtra("room", room.getRoomId());
    }

    /**
     * minPlayers and maxPlayers are ignored and no activity answers this intent, unlike the real
     * opponent picker.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("stand-in.games.SELECT_OPPONENTS");
    }

    private boolean deliver(GoogleApiClient client, byte[] data, String roomId, String participantId) {
        RealTimeMessageReceivedListener target = null;
        String sender = null;
        synchronized (this) {
            Room room = find(roomId);
            if (room != null && room.clients.contains(client)) {
                sender = room.participants.get(room.clients.indexOf(client)).getParticipantId();
                for (int i = 0; i < room.participants.size(); i++) {
                    if (room.participants.get(i).getParticipantId().equals(participantId)) {
                        target = room.configs.get(i).messageListener;
                    }
                }
            }
        }
        if (target == null) return false;
        final RealTimeMessageReceivedListener to = target;
        final RealTimeMessage message = new RealTimeMessage(sender, data.clone());
        delivery.execute(() -> to.onRealTimeMessageReceived(message));
        return true;
    }

    private void add(Room room, GoogleApiClient client, RoomConfig config) {
        // Ids in the order of joining: the room's creator has the lowest.
        room.participants.add(new Participant("p_" + (++room.joined), client.getPlayer()));
        room.clients.add(client);
        room.configs.add(config);
    }

    private Room find(String roomId) {
        for (Room r : rooms) {
            if (r.getRoomId().equals(roomId)) return r;
        }
        return null;
    }

    private void connectIfFull(Room room) {
        List<RoomConfig> configs;
        List<String> ids = new ArrayList<String>();
        synchronized (this) {
            if (room.participants.size() < room.size) return;
            for (Participant p : room.participants) {
                p.setConnectedToRoom(true);
                ids.add(p.getParticipantId());
            }
            configs = new ArrayList<RoomConfig>(room.configs);
        }
        for (RoomConfig c : configs) {
            if (c.statusListener != null) {
                c.statusListener.onConnectedToRoom(room);
                c.statusListener.onPeersConnected(room, ids);
            }
            c.updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
        }
    }
}
