package com.zaltalio.playshogi.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.zaltalio.baseframe.BaseUtil;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.Utility;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.stage.dialog.ReadyDialog;
import com.zaltalio.playshogi2.GameHost;
import com.zaltalio.playshogi2.R;
import com.zaltalio.playshogi2.ShadowAndroidGraphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Google Play through the stand-in, from MainActivity's menu; the other participant is a second
 * client of the stand-in in this process, its communicator on a ComService over the same room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GooglePlayTest {

    /** The second client: it signs in at once and carries its communicator's frames through the room. */
    static class RoomPeer implements ComService, RoomUpdateListener, RealTimeMessageReceivedListener {
        final GoogleApiClient client = new GoogleApiClient(RuntimeEnvironment.getApplication(),
                new GoogleApiClient.ConnectionCallbacks() {
                    public void onConnected(Bundle hint) { }
                    public void onConnectionSuspended(int cause) { }
                }, result -> { });
        final NetGameStageTest.Peer events = new NetGameStageTest.Peer();
        final ShogiCommunicator com = new ShogiCommunicator();
        final CharBuffer buf = CharBuffer.allocate(1168);
        ComServiceListener listener;
        volatile Room room;

        RoomPeer() {
            client.connect();
            com.setComService(this);
            com.setEventListener(events);
        }

        RoomConfig.Builder config() {
            return RoomConfig.builder(this).setMessageReceivedListener(this);
        }

        int me() {
            ArrayList<Participant> all = room.getParticipants();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getPlayer() == client.getPlayer()) return i;
            }
            return -1;
        }

        public void onRoomCreated(int status, Room room) { }
        public void onJoinedRoom(int status, Room room) { }
        public void onLeftRoom(int status, String roomId) { }
        public void onRoomConnected(int status, Room room) {
            this.room = room;
            listener.receive(2, me(), 0, -1, null);
        }

        public void onRealTimeMessageReceived(RealTimeMessage message) {
            Utility.decode(BaseUtil.bytesToStringUTFCustom(message.getMessageData()), listener);
        }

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
    }

    GameHost host;
    RoomPeer peer;

    @After
    public void tearDown() {
        if (host != null) host.dispose();
    }

    void toMenu() {
        host = new GameHost();
        assertTrue(host.waitForStage("TitleStage", 20));
        long end = System.currentTimeMillis() + 20000;
        while (!host.waitForStage("SignInStage", 1) && System.currentTimeMillis() < end) {
            host.tap("Touch the screen.");
        }
        assertTrue(host.waitForStage("SignInStage", 1));
    }

    <T> T game(Callable<T> call) {
        return host.onGame(call);
    }

    boolean waiting() {
        return game(() -> host.game.getStageManager().isWaiting());
    }

    /**
     * The menu's request as a stage sends it: "Please Wait..." comes up and goes again once
     * Google Play answers; a Google Play screen that stays open is left with Back.
     */
    void request(int code, ArrayList<String> screens) {
        game(() -> {
            host.game.sendEvent(code);
            return null;
        });
        assertTrue(waiting());
        long end = System.currentTimeMillis() + 20000;
        while ((waiting() || host.playScreen() != null) && System.currentTimeMillis() < end) {
            Intent screen = host.playScreen();
            if (screen != null) {
                screens.add(screen.getAction());
                host.tap("back");
            }
            host.step();
        }
        assertFalse(code + " left the waiting stage up", waiting());
    }

    void signIn() {
        request(150001, new ArrayList<String>());
        assertTrue(GameState.getInstance().isSignIn());
    }

    @Test
    public void signInFailsOfflineAndSucceedsOnline() {
        toMenu();
        ConnectivityManager cm = host.activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        request(150001, new ArrayList<String>());
        assertFalse(GameState.getInstance().isSignIn());
        shadowOf(cm).setActiveNetworkInfo(online);
        signIn();
        assertTrue(host.screen().contains("signed in as Player"));
    }

    @Test
    public void everyRequestEndsTheWait() {
        toMenu();
        signIn();
        ArrayList<String> screens = new ArrayList<String>();
        for (int code : new int[] {150044, 150033, 150024, 150022, 150066, 150077, 150011}) {
            request(code, screens);
            assertTrue(host.waitForStage("SignInStage", 5));
        }
        assertFalse(GameState.getInstance().isSignIn());
        assertEquals("[stand-in.games.WAITING_ROOM, stand-in.games.SELECT_OPPONENTS, stand-in.games.INVITATION_INBOX, "
                + "stand-in.games.ACHIEVEMENTS, stand-in.games.LEADERBOARD]", screens.toString());
    }

    @Test
    public void invitationRaisesTheCountAndAcceptingOpensTheLobby() {
        toMenu();
        signIn();
        peer = new RoomPeer();
        String me = Games.Players.getCurrentPlayerId(host.activity.getGameHelper().getApiClient());
        Games.RealTimeMultiplayer.create(peer.client,
                peer.config().addPlayersToInvite(new ArrayList<String>(Collections.singletonList(me))).build());
        host.step();
        assertTrue(host.screen().contains("invitations: 1"));
        assertTrue(host.tap("Accept"));
        assertTrue(host.waitForStage("GMatchStage", 20));
    }

    /** One frame's worth of time; the peer's communicator resends what is unanswered. */
    void pump() {
        host.step();
        peer.com.updateConnected();
    }

    String next() {
        for (int i = 0; i < 1000; i++) {
            String e = peer.events.events.poll();
            if (e != null) return e;
            pump();
        }
        return null;
    }

    /** Waits until the board waits for a move of the given side. */
    NetGameStage waitForTurn(int teban) {
        for (int i = 0; i < 1000; i++) {
            NetGameStage stage = game(() -> {
                NetGameStage s = (NetGameStage) host.game.getStageManager().getCurrentStage();
                return s.state == GameStage.STATE_WAIT && s.turnOverTimer <= 0 && s.gameInfo.kyokumen.teban == teban ? s : null;
            });
            if (stage != null) return stage;
            pump();
        }
        throw new AssertionError("no turn of " + teban);
    }

    @Test
    public void quickMatchExchangesRulesAndMovesCross() {
        toMenu();
        signIn();
        // The peer opens the auto-match room, so it is its creator and hosts the lobby.
        peer = new RoomPeer();
        Games.RealTimeMultiplayer.create(peer.client,
                peer.config().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        game(() -> {
            host.game.sendEvent(150044);
            return null;
        });
        assertTrue(host.waitForStage("GMatchStage", 20));
        assertEquals("connected", next());
        // The info panel shows the participants, the other one at the top.
        TextView top = host.activity.findViewById(R.id.TextViewTop);
        for (int i = 0; i < 200 && top.getText().length() == 0; i++) {
            pump();
        }
        assertEquals(peer.client.getPlayer().getDisplayName(), top.getText().toString());

        peer.com.readyStart();
        assertEquals("ready 0", next());
        assertEquals("rules?", next());
        peer.com.sendRuleData(0, 0, 0, new PlayerInfo());
        // Furigoma: this side takes the right piece, the peer the left one, which is sente.
        for (int i = 0; i < 1000 && !game(() -> dialog().isVisible()); i++) {
            pump();
        }
        for (int i = 0; i < 50; i++) {
            pump();
        }
        game(() -> {
            ImageButton right = null;
            for (Actor a : dialog().getChildren()) {
                if (a instanceof ImageButton) right = (ImageButton) a;
            }
            Vector2 p = right.localToStageCoordinates(new Vector2(right.getWidth() / 2, right.getHeight() / 2));
            p = right.getStage().stageToScreenCoordinates(p);
            right.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
            right.getStage().touchUp((int) p.x, (int) p.y, 0, 0);
            return null;
        });
        assertEquals("cursor 1", next());
        peer.com.sendCursor(0);
        peer.com.sendTebanIndex(16, 32);
        peer.com.readyStart(1, true);
        assertEquals("ready 1", next());
        assertTrue(host.waitForStage("NetGameStage", 20));

        // The peer's move is played on this board, and this side's move goes to the peer.
        waitForTurn(16);
        peer.com.sendTe(16, new Te(17, 0x77, 0x76, false, 0));
        NetGameStage stage = waitForTurn(32);
        assertEquals(17, (int) game(() -> stage.gameInfo.kyokumen.ban[0x76]));
        game(() -> {
            stage.moveKoma(3, 3, 3, 4, -1);
            return null;
        });
        assertEquals("te 32 33 33 34", next());
    }

    ReadyDialog dialog() {
        for (Actor a : host.game.getStageManager().getCurrentStage().getRoot().getChildren()) {
            if (a instanceof ReadyDialog) return (ReadyDialog) a;
        }
        return null;
    }
}
