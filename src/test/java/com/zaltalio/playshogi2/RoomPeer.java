package com.zaltalio.playshogi2;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.zaltalio.baseframe.BaseUtil;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.Utility;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;
import com.zaltalio.playshogi.net.ShogiEventListener;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;

import org.robolectric.RuntimeEnvironment;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The other participant of a Google Play room: a second client of the stand-in in this process,
 * its ShogiCommunicator on a ComService over the room. As the room's creator it hosts the lobby
 * (hello, rules, the two pieces of the draw, ready) the way a lobby does; as guest it asks for the
 * rules, takes the piece of the draw the host left and plays the side it drew. It plays the moves it
 * is given; what reaches it is kept as text in events.
 */
public class RoomPeer implements ComService, RoomUpdateListener, RealTimeMessageReceivedListener, ShogiEventListener {
    public final GoogleApiClient client = new GoogleApiClient(RuntimeEnvironment.getApplication(),
            new GoogleApiClient.ConnectionCallbacks() {
                public void onConnected(Bundle hint) { }
                public void onConnectionSuspended(int cause) { }
            }, result -> { });
    public final ShogiCommunicator com = new ShogiCommunicator();
    public final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /** The side this participant drew: 16 sente, 32 gote. */
    public volatile int teban;
    /** The piece of the draw this participant takes, 0 left or 1 right: the one the other side didn't pick. */
    private volatile int piece;
    private final CharBuffer buf = CharBuffer.allocate(1168);
    private ComServiceListener listener;
    private volatile Room room;
    private volatile int lastMessage;

    public RoomPeer() {
        client.connect();
        com.setComService(this);
        com.setEventListener(this);
    }

    /** Opens an auto-match room, or takes the seat in an open one. */
    public void quickMatch() {
        Games.RealTimeMultiplayer.create(client, RoomConfig.builder(this).setMessageReceivedListener(this)
                .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
    }

    /** Opens a room with the player of this id invited. */
    public void invite(String playerId) {
        Games.RealTimeMultiplayer.create(client, RoomConfig.builder(this).setMessageReceivedListener(this)
                .addPlayersToInvite(new ArrayList<String>(Collections.singletonList(playerId))).build());
    }

    /** Accepts the invitation it was sent and joins that room. */
    public void accept() {
        Games.Invitations.loadInvitations(client).setResultCallback(result -> {
            for (Invitation i : result.getInvitations()) {
                Games.RealTimeMultiplayer.join(client, RoomConfig.builder(this).setMessageReceivedListener(this)
                        .setInvitationIdToAccept(i.getInvitationId()).build());
                return;
            }
        });
    }

    /** Sends a chat line, numbered after the conversation's last line, as the chat dialog numbers it. */
    public void say(String text) {
        com.sendTextMsg(me(), 0, ++lastMessage, text);
    }

    /** Moves the piece koma from one square to another (suji << 4 | dan). */
    public void move(int koma, int from, int to) {
        com.sendTe(teban, new Te(koma, from, to, false, 0));
    }

    private int me() {
        ArrayList<Participant> all = room.getParticipants();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getPlayer() == client.getPlayer()) return i;
        }
        return -1;
    }

    // The room
    public void onRoomCreated(int status, Room room) { }
    public void onJoinedRoom(int status, Room room) { }
    public void onLeftRoom(int status, String roomId) { }
    public void onRoomConnected(int status, Room room) {
        this.room = room;
        listener.receive(Communicator.COMMAND_CONNECTED, me(), 0, -1, null);
    }

    public void onRealTimeMessageReceived(RealTimeMessage message) {
        Utility.decode(BaseUtil.bytesToStringUTFCustom(message.getMessageData()), listener);
    }

    // ComService over the room
    public synchronized int sendTo(int cmd, int dest, int seq, String body) {
        Utility.encode(buf, cmd, me(), dest, seq, body);
        byte[] data = BaseUtil.stringToBytesUTFCustom(buf.toString());
        for (Participant p : room.getParticipants()) {
            if (p.getPlayer() != client.getPlayer()) {
                Games.RealTimeMultiplayer.sendReliableMessage(client, null, data, room.getRoomId(), p.getParticipantId());
            }
        }
        return 0;
    }

    public int getState() { return room == null ? 0 : 15; }
    public boolean isHost() { return me() == 0; }
    public int getGuestIndex() { return me(); }
    public int getServiceType() { return SERVICE_GOOGLE_PLAY; }
    public int getConnectedNum() { return room == null ? 0 : room.getParticipants().size(); }
    public boolean isAvailable() { return true; }
    public boolean isDiscoverable() { return false; }
    public String getUniqueId() { return client.getPlayer().getPlayerId(); }
    public void setComServiceListener(ComServiceListener l) { listener = l; }
    public void start() { }
    public void connect() { }
    public void pause() { }
    public void stop() { }
    public void dispose() { }
    public void resume() { }
    public void updateState() { }
    public void setReliable(boolean reliable) { }

    // The lobby, then the game
    public void onConnected() {
        events.add("connected");
        if (isHost()) com.readyStart();
    }

    public int requestRuleData(PlayerInfo playerInfoAite, int versionAite) {
        events.add("rules?");
        com.sendRuleData(0, 0, 0, new PlayerInfo());
        return 0;
    }

    /** The other side picked a piece of the draw: this side takes the other; the host opens them, the left one sente. */
    public int receiveCursor(int sndrIndex, int rcvrIndex) {
        events.add("cursor " + sndrIndex);
        piece = 1 - sndrIndex;
        com.sendCursor(piece);
        if (isHost()) {
            com.sendTebanIndex(16, 32);
            receiveTebanIndex(16, 32);
            com.readyStart(1, true);
        }
        return 0;
    }

    /** The guest asks for the rules once the host's lobby is ready. */
    public int receiveReady(int from, int state) {
        events.add("ready " + state);
        if (state == 0 && !isHost()) com.requestRuleData(new PlayerInfo());
        return 0;
    }
    public int receiveTe(int teban, Te te) {
        events.add("te " + teban + " " + te.koma + " " + Integer.toHexString(te.from) + " " + Integer.toHexString(te.to));
        return 0;
    }
    public int receiveGameOver(int myTeban, int endCommand) { events.add("gameover " + myTeban + " " + endCommand); return 0; }
    public int receiveExitGame() { events.add("exit"); return 0; }
    public void onDisconnected() { events.add("disconnected"); }
    public void onFinishScan() { }
    public void onError(int errnum, String msg) { }
    public int receiveQuit(int from) { return 0; }
    public int receiveMessage(int fnum, int tonum, int idx, String msg) {
        lastMessage = Math.max(lastMessage, idx);
        events.add("message " + msg);
        return 0;
    }
    public int requestResumeData() { return 0; }
    public int receiveGameStart() { return 0; }
    public int receiveGameStart(Kyokumen gameState, int teban) { return 0; }
    public int receiveRule(int timeMode, int timeParam, int bitmapPattern, PlayerInfo playerInfo, int versionAite) {
        events.add("rules from " + playerInfo.name);
        return 0;
    }
    public int receiveTurnStart(int teban, int gettedChess) { return 0; }
    public int receiveTebanIndex(int leftTebanIndex, int rightTebanIndex) {
        teban = piece == 0 ? leftTebanIndex : rightTebanIndex;
        return 0;
    }
}
