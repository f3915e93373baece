/*
 * Drives the app's Google Play menu end to end under Robolectric: a GameHost runs the game and its
 * activity, and a RoomPeer acts as the second participant inside the same process. Each test goes
 * from the title to the sign-in menu with toMenu, usually signs in, and then sends menu requests
 * or taps buttons. It then watches three things: the stage manager's waiting flag, the Google Play
 * screens opened as intents, and the text events the peer records. Every helper polls in a loop
 * bounded by wall time or a step count, so a hang ends as a failed assertion instead of a stuck
 * run.
 */
package com.zaltalio.playshogi.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.playshogi.stage.dialog.ReadyDialog;
import com.zaltalio.playshogi2.GameHost;
import com.zaltalio.playshogi2.R;
import com.zaltalio.playshogi2.RoomPeer;
import com.zaltalio.playshogi2.ShadowAndroidGraphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Google Play through the stand-in, from MainActivity's menu; the other participant is a second
 * client of the stand-in in this process (RoomPeer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GooglePlayTest {

    /**
     * The running game and activity, created by toMenu or a test and disposed after each test.
     */
    GameHost host;
    /**
     * Set only by tests that need a second participant; next and pump read its event queue and its
     * communicator.
     */
    RoomPeer peer;

    /**
     * Disposing the host ends the game the test started, so the next test's GameHost begins again
     * from the title; a test that failed before creating one leaves it null.
     */
    @After
    public void tearDown() {
        if (host != null) host.dispose();
    }

    /**
     * Builds a fresh host, waits for the title, then taps its prompt after each one-second wait
     * for the sign-in menu, for at most 20 seconds.
     */
    void toMenu() {
        host = new GameHost();
        assertTrue(host.waitForStage("TitleStage", 20));
        long end = System.currentTimeMillis() + 20000;
        while (!host.waitForStage("SignInStage", 1) && System.currentTimeMillis() < end) {
            host.tap("Touch the screen.");
        }
        // Fails the test if the 20 seconds ran out before the menu came up.
        assertTrue(host.waitForStage("SignInStage", 1));
    }

    <T> T game(Callable<T> call) {
        // Every read of game state in these tests goes through host.onGame, so helpers like
        // waiting() and waitForTurn pass their checks in as callables.
        return host.onGame(call);
    }

    /**
     * True while the stage manager is in its waiting state, the "Please Wait..." that request
     * expects to appear and then clear.
     */
    boolean waiting() {
        return game(() -> host.game.getStageManager().isWaiting());
    }

    /**
     * The menu's request as a stage sends it: "Please Wait..." comes up and goes again once
     * Google Play answers; a Google Play screen that stays open is left with Back.
     */
    void request(int code, ArrayList<String> screens) {
        // The event is sent through game() like every other access to the game here; the callable
        // returns null because only the side effect matters.
        game(() -> {
            host.game.sendEvent(code);
            return null;
        });
        // Asserted at once, because a request that never raised the wait would otherwise pass the
        // loop below without testing anything.
        assertTrue(waiting());
        long end = System.currentTimeMillis() + 20000;
        // Keeps going while the wait is up or a Google Play screen is open, for at most 20
        // seconds; each open screen's action is appended to screens and closed with Back before
        // the host steps again.
        while ((waiting() || host.playScreen() != null) && System.currentTimeMillis() < end) {
            Intent screen = host.playScreen();
            if (screen != null) {
                screens.add(screen.getAction());
                host.tap("back");
            }
            host.step();
        }
        // The message starts with the request code, so a failure names the request that left the
        // wait up.
        assertFalse(code + " left the waiting stage up", waiting());
    }

    void signIn() {
        // Request code 150001 is the one whose answer leaves GameState signed in; the tests below
        // rely on that state.
        request(150001, new ArrayList<String>());
        assertTrue(GameState.getInstance().isSignIn());
    }

    @Test
    public void signInFailsOfflineAndSucceedsOnline() {
        toMenu();
        // The current network info is kept so it can be put back after the test has simulated
        // having no network.
        ConnectivityManager cm = host.activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the sign-in request must still end its wait, but the player stays
        // signed out.
        shadowOf(cm).setActiveNetworkInfo(null);
        request(150001, new ArrayList<String>());
        assertFalse(GameState.getInstance().isSignIn());
        shadowOf(cm).setActiveNetworkInfo(online);
        signIn();
        // Once signed in, the menu's text names the player.
        assertTrue(host.screen().contains("signed in as Player"));
    }

    @Test
    public void everyRequestEndsTheWait() {
        toMenu();
        signIn();
        ArrayList<String> screens = new ArrayList<String>();
        // Each code is requested in turn, and after each one the menu must be back on SignInStage;
        // screens collects, in order, the action of every Google Play screen those requests
        // opened.
        for (int code : new int[] {150044, 150033, 150024, 150022, 150066, 150077, 150011}) {
            request(code, screens);
            assertTrue(host.waitForStage("SignInStage", 5));
        }
        // After the whole sequence the player is signed out.
        assertFalse(GameState.getInstance().isSignIn());
        // Five actions for seven codes: the exact list and its order pin down which requests open
        // a screen and in what sequence.
        assertEquals("[stand-in.games.WAITING_ROOM, stand-in.games.SELECT_OPPONENTS, stand-in.games.INVITATION_INBOX, "
                + "stand-in.games.ACHIEVEMENTS, stand-in.games.LEADERBOARD]", screens.toString());
    }

    @Test
    public void invitationRaisesTheCountAndAcceptingOpensTheLobby() {
        toMenu();
        signIn();
        peer = new RoomPeer();
        // The peer invites this player by the id the activity's API client reports, and one step
        // lets the invitation reach the menu.
        peer.invite(Games.Players.getCurrentPlayerId(host.activity.getGameHelper().getApiClient()));
        host.step();
        assertTrue(host.screen().contains("invitations: 1"));
        // Accepting must move to GMatchStage and bring the count back to 0.
        assertTrue(host.tap("Accept"));
        assertTrue(host.waitForStage("GMatchStage", 20));
        assertTrue(host.screen().contains("invitations: 0"));
    }

    @Test
    public void closingTheWaitingRoomOfAnAcceptedInvitationLeavesTheRoom() {
        toMenu();
        signIn();
        peer = new RoomPeer();
        // A room for three: this player invited and a seat left to auto-match, so joining doesn't connect it.
        RoomStatusUpdateListener inviter = mock(RoomStatusUpdateListener.class);
        // The peer creates the room directly with a mocked listener, so the test can verify from
        // the inviter's side who left.
        Games.RealTimeMultiplayer.create(peer.client, RoomConfig.builder(peer).setRoomStatusUpdateListener(inviter)
                .addPlayersToInvite(new ArrayList<String>(Collections.singletonList(
                        Games.Players.getCurrentPlayerId(host.activity.getGameHelper().getApiClient()))))
                .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        host.step();
        // The room is not connected yet, so accepting the invitation opens the waiting room
        // screen.
        assertEquals("stand-in.games.WAITING_ROOM", openPlayScreen("Accept"));
        // The user closes it once the wait has faded in.
        for (int i = 0; i < 100; i++) {
            // 100 steps give the wait time to fade in before Back is tapped.
            host.step();
        }
        host.tap("back");
        ArgumentCaptor<Room> room = ArgumentCaptor.forClass(Room.class);
        // Within 5 seconds the inviter must hear that "p_2" left; the captured Room supplies the
        // id the inviter needs to leave as well.
        verify(inviter, timeout(5000)).onPeerLeft(room.capture(), eq(Collections.singletonList("p_2")));
        // The inviter leaves too, so no later auto-match finds its open seat.
        Games.RealTimeMultiplayer.leave(peer.client, peer, room.getValue().getRoomId());
    }

    /** Taps the menu's button and waits for Google Play's screen that it opens. */
    String openPlayScreen(String button) {
        // The button must be found; then up to 500 steps wait for a screen, and if none opens
        // playScreen() stays null and getAction() throws, failing the test.
        assertTrue(host.tap(button));
        for (int i = 0; i < 500 && host.playScreen() == null; i++) {
            host.step();
        }
        return host.playScreen().getAction();
    }

    @Test
    public void selectButtonInvitesThePickedPlayer() {
        toMenu();
        signIn();
        peer = new RoomPeer();
        assertEquals("stand-in.games.SELECT_OPPONENTS", openPlayScreen("Select Button"));
        // The picker is answered with the peer's display name and player, the choice a user would
        // make.
        assertTrue(host.pick(peer.client.getPlayer().getDisplayName(), peer.client.getPlayer()));
        // The peer takes the invitation that the pick sent, so the room connects and the lobby
        // opens.
        peer.accept();
        assertTrue(host.waitForStage("GMatchStage", 20));
        // The first event the peer records is its connection.
        assertEquals("connected", next());
    }

    @Test
    public void invitationInboxJoinsThePickedInvitation() {
        toMenu();
        signIn();
        peer = new RoomPeer();
        peer.invite(Games.Players.getCurrentPlayerId(host.activity.getGameHelper().getApiClient()));
        host.step();
        // After Decline the invitation can still be reached through the inbox: picking the peer
        // there joins the room and the count ends at 0.
        assertTrue(host.tap("Decline"));
        assertEquals("stand-in.games.INVITATION_INBOX", openPlayScreen("Invitation"));
        assertTrue(host.pick(peer.client.getPlayer().getDisplayName(), peer.client.getPlayer()));
        assertTrue(host.waitForStage("GMatchStage", 20));
        assertTrue(host.screen().contains("invitations: 0"));
    }

    @Test
    public void theMenuAnswersAfterTheQuickMatchWaitingRoomIsClosed() {
        toMenu();
        signIn();
        assertEquals("stand-in.games.WAITING_ROOM", openPlayScreen("Auto Button"));
        // Back closes the waiting room, then up to 500 steps let the wait clear; the menu must
        // still react to Kifu afterwards.
        host.tap("back");
        for (int i = 0; i < 500 && waiting(); i++) {
            host.step();
        }
        assertTrue(host.tap("Kifu"));
        assertTrue(host.waitForStage("KifuStage", 20));
    }

    /** One frame's worth of time; the peer's communicator resends what is unanswered. */
    void pump() {
        // Each polling loop calls this, so the host and the peer advance together.
        host.step();
        peer.com.updateConnected();
    }

    /**
     * Returns the peer's next recorded event, pumping up to 1000 frames while the queue is empty;
     * null means nothing arrived, and the caller's assertEquals then fails.
     */
    String next() {
        for (int i = 0; i < 1000; i++) {
            String e = peer.events.poll();
            if (e != null) return e;
            pump();
        }
        return null;
    }

    /** Waits until the board waits for a move of the given side. */
    NetGameStage waitForTurn(int teban) {
        for (int i = 0; i < 1000; i++) {
            // Casts the current stage to NetGameStage and returns it only when the stage is in
            // STATE_WAIT, its turn-over timer has run out, and the side to move equals teban;
            // otherwise null.
            NetGameStage stage = game(() -> {
                NetGameStage s = (NetGameStage) host.game.getStageManager().getCurrentStage();
                return s.state == GameStage.STATE_WAIT && s.turnOverTimer <= 0 && s.gameInfo.kyokumen.teban == teban ? s : null;
            });
            if (stage != null) return stage;
            pump();
        }
        // Reached after 1000 pumps without that state.
        throw new AssertionError("no turn of " + teban);
    }

    /** The peer opens the auto-match room, so it is its creator and hosts the lobby; the menu's Auto Button joins it. */
    void quickMatch() {
        toMenu();
        signIn();
        peer = new RoomPeer();
        // The peer starts its quick match before the tap, so the room already exists when the
        // menu's button joins it.
        peer.quickMatch();
        assertTrue(host.tap("Auto Button"));
        assertTrue(host.waitForStage("GMatchStage", 20));
        assertEquals("connected", next());
    }

    @Test
    public void chatLinesCrossBothWaysInTheMessageDialog() {
        quickMatch();
        // Sends the event the chat button would send, then one step lets the message dialog open.
        host.activity.sendEventMsg(AndroidEvents.MESSAGE_SHOW, 0, 0, null);   // the chat button's event
        host.step();
        assertTrue(host.type("Good game"));
        assertTrue(host.tap("Send"));
        String got = next();
        while (got != null && !got.startsWith("message")) got = next();
        assertEquals("message Good game", got);
        peer.say("Thanks");
        // Pumps up to 500 frames until the peer's reply shows on screen.
        for (int i = 0; i < 500 && !host.screen().contains("  Thanks]"); i++) {
            pump();
        }
        // Both lines must appear in order: this side's line, then the peer's line prefixed with
        // its display name.
        assertTrue(host.screen().contains("  Good game]\n  [" + peer.client.getPlayer().getDisplayName() + "  Thanks]"));
    }

    @Test
    public void quickMatchExchangesRulesAndMovesCross() {
        quickMatch();
        // The info panel shows the participants, the other one at the top.
        TextView top = host.activity.findViewById(R.id.TextViewTop);
        // Pumps up to 200 frames until the top text view gets any text.
        for (int i = 0; i < 200 && top.getText().length() == 0; i++) {
            pump();
        }
        assertEquals(peer.client.getPlayer().getDisplayName(), top.getText().toString());

        // After connecting, the peer gets this side's ready 0 and then its request for the rules.
        assertEquals("ready 0", next());
        assertEquals("rules?", next());
        // Furigoma: this side takes the right piece, the peer the left one, which is sente.
        takePiece("piece2");
        // Taking the right piece is sent as cursor 1, then this side's accept as ready 1, and the
        // board stage follows.
        assertEquals("cursor 1", next());
        assertEquals("ready 1", next());
        assertTrue(host.waitForStage("NetGameStage", 20));

        // The peer's move is played on this board, and this side's move goes to the peer.
        waitForTurn(16);
        peer.move(17, 0x77, 0x76);
        NetGameStage stage = waitForTurn(32);
        assertEquals(17, (int) game(() -> stage.gameInfo.kyokumen.ban[0x76]));
        // moveKoma runs through game(), and the peer must receive exactly "te 32 33 33 34".
        game(() -> {
            stage.moveKoma(3, 3, 3, 4, -1);
            return null;
        });
        assertEquals("te 32 33 33 34", next());
    }

    /** This side is host: the guest asks for the rules, and after the furigoma the game starts on both. */
    @Test
    public void asHostTheLobbyAnswersTheGuestAndTheGameStartsOnBoth() {
        toMenu();
        signIn();
        peer = new RoomPeer();
        // Here the Auto Button opens the waiting room before the peer starts its quick match, so
        // this side made the room and hosts the lobby.
        assertEquals("stand-in.games.WAITING_ROOM", openPlayScreen("Auto Button"));
        peer.quickMatch();
        assertTrue(host.waitForStage("GMatchStage", 20));
        assertEquals("connected", next());
        assertEquals("ready 0", next());
        // As host this side answers the guest's rule request, which the peer reports as "rules
        // from null".
        assertEquals("rules from null", next());
        // The left piece is sent as cursor 0, and afterwards the peer plays side 32.
        takePiece("piece1");
        assertEquals("cursor 0", next());
        assertEquals("ready 1", next());
        assertTrue(host.waitForStage("NetGameStage", 20));
        assertEquals(32, peer.teban);
    }

    /** Taps a piece of the furigoma once its dialog has come up. */
    void takePiece(String piece) {
        // Pumps up to 1000 frames until the furigoma dialog is visible, then 50 more before the
        // tap.
        for (int i = 0; i < 1000 && !game(() -> dialog().isVisible()); i++) {
            pump();
        }
        for (int i = 0; i < 50; i++) {
            pump();
        }
        assertTrue(host.tap(piece));
    }

    ReadyDialog dialog() {
        // Looks only at the direct children of the current stage's root and returns the first
        // ReadyDialog, or null if there is none.
        for (Actor a : host.game.getStageManager().getCurrentStage().getRoot().getChildren()) {
            if (a instanceof ReadyDialog) return (ReadyDialog) a;
        }
        return null;
    }
}
