/*
 * Runs the headless game into its LAN lobby and plays it against a peer on loopback in the same
 * process; the peer is a ShogiCommunicator over its own LanService. start sets the LAN port and
 * address system properties so the peer's service and the game's service read different addresses,
 * then opens the lobby. pump steps the game and lets the peer's communicator send every tenth
 * frame, and next drains the Peer listener's queue. Tests walk the lobby handshake (connect,
 * ready, rules, furigoma cursor, accept) from either side, then check moves, resignation, chat, a
 * lost link and the lobby's dialogs. Event lines are compared exactly, so their order is part of
 * each test.
 */
package com.zaltalio.playshogi.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.lan.LanService;
import com.zaltalio.baseframe.parts.dialog.AddressDialog;
import com.zaltalio.baseframe.parts.dialog.SearchDialog;
import com.zaltalio.playshogi.HeadlessGame;
import com.zaltalio.playshogi.ShogiSettingInfo;
import com.zaltalio.playshogi.data.GameInfo;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;
import com.zaltalio.playshogi.net.ShogiEventListener;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;
import com.zaltalio.playshogi.stage.dialog.ReadyDialog;
import com.zaltalio.playshogi.stage.parts.RuleFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The game on 127.0.0.2 joins a peer on 127.0.0.1 through the LAN lobby; the peer is a
 * ShogiCommunicator over its own LanService, driven here as the host's lobby and board would.
 */
public class NetGameStageTest {

    /** What reaches the peer, as text. */
    static class Peer implements ShogiEventListener {
        /**
         * Each recording callback appends one line here and next polls it; callbacks that record
         * nothing are invisible to the tests.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        /** Refuses the host's accept (ready 1), as a guest does before its piece is open. */
        volatile boolean refuse;

        public void onConnected() { events.add("connected"); }
        public void onDisconnected() { events.add("disconnected"); }
        public void onFinishScan() {}
        public void onError(int errnum, String msg) {}
        /**
         * Records every ready state; it returns -1 only when the state is 1 and refuse is set, and
         * 0 otherwise.
         */
        public int receiveReady(int from, int state) { events.add("ready " + state); return state == 1 && refuse ? -1 : 0; }
        public int receiveQuit(int from) { return 0; }
        public int receiveMessage(int fnum, int tonum, int idx, String msg) { return 0; }
        public int requestResumeData() { return 0; }
        public int receiveGameStart() { return 0; }
        public int receiveGameStart(Kyokumen gameState, int teban) { return 0; }
        public int receiveRule(int timeMode, int timeParam, int bitmapPattern, PlayerInfo playerInfo, int versionAite) { return 0; }
        public int requestRuleData(PlayerInfo playerInfoAite, int versionAite) { events.add("rules?"); return 0; }
        public int receiveTurnStart(int teban, int gettedChess) { return 0; }
        /**
         * The piece is printed in decimal and both squares in hex, so moveKoma(3, 3, 3, 4, -1)
         * arrives as "te 32 33 33 34": side 32, piece 33, from 0x33 to 0x34.
         */
        public int receiveTe(int teban, Te te) { events.add("te " + teban + " " + te.koma + " " + Integer.toHexString(te.from) + " " + Integer.toHexString(te.to)); return 0; }
        public int receiveCursor(int sndrIndex, int rcvrIndex) { events.add("cursor " + sndrIndex); return 0; }
        public int receiveTebanIndex(int leftTebanIndex, int rightTebanIndex) { return 0; }
        public int receiveGameOver(int myTeban, int endCommand) { events.add("gameover " + myTeban + " " + endCommand); return 0; }
        public int receiveExitGame() { events.add("exit"); return 0; }
    }

    HeadlessGame host;
    /**
     * One listener and one communicator per test; dispose tears the communicator down.
     */
    Peer peer = new Peer();
    ShogiCommunicator peerCom = new ShogiCommunicator();
    /**
     * Counts pumps so the peer sends on every tenth one.
     */
    int frame;

    @Before
    public void start() throws Exception {
        if (System.getProperty(LanService.PROPERTY_PORT) == null) {
            // The game's LanService is made once, when the first lobby opens.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                System.setProperty(LanService.PROPERTY_PORT, String.valueOf(free.getLocalPort()));
            }
        }
        System.setProperty(LanService.PROPERTY_ADDRESS, "127.0.0.1");
        Constructor<LanService> c = LanService.class.getDeclaredConstructor();
        c.setAccessible(true);
        peerCom.setComService(c.newInstance());
        peerCom.setEventListener(peer);
        System.setProperty(LanService.PROPERTY_ADDRESS, "127.0.0.2");

        host = new HeadlessGame();
        // With Wi-Fi reported as connected, the menu's WiFi Button opens LanMatchStage; 15 more
        // steps let the lobby settle.
        host.wifiConnected = true;
        host.start();
        host.toMenu();
        host.click("WiFi Button");
        host.stepUntil(LanMatchStage.class);
        host.step(15);
    }

    @After
    public void dispose() {
        // The peer's side is torn down before the game.
        peerCom.dispose();
        host.dispose();
    }

    /** One frame of the game; the peer's communicator sends about every tenth frame. */
    void pump() throws InterruptedException {
        // Besides the frame, a 3 ms sleep gives the network I/O time between frames, so next's
        // 3000 pumps last at least about 9 seconds.
        host.step(1);
        if (++frame % 10 == 0) {
            peerCom.updateConnected();
        }
        Thread.sleep(3);
    }

    String next() throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            String e = peer.events.poll();
            if (e != null) {
                return e;
            }
            pump();
        }
        return null;
    }

    void tap(Actor actor) {
        // Takes the actor's centre in its own coordinates, converts it to stage and then screen
        // coordinates, presses and releases there, and steps once so the click is handled.
        Vector2 p = host.stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        host.stage().touchDown((int) p.x, (int) p.y, 0, 0);
        host.stage().touchUp((int) p.x, (int) p.y, 0, 0);
        host.step(1);
    }

    <T> T child(Class<T> type) {
        // Looks only at the root's direct children and returns the first of the given type, or
        // null.
        for (Actor a : host.stage().getRoot().getChildren()) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    /** Steps until the board waits for a move of the given side. */
    NetGameStage waitForTurn(int teban) throws InterruptedException {
        NetGameStage stage = (NetGameStage) host.stage();
        // Reads the stage's fields directly; up to 3000 pumps until it waits in STATE_WAIT with
        // its turn-over timer done and teban to move. The assertion after the loop fails if that
        // never happened.
        for (int i = 0; i < 3000 && !(stage.state == GameStage.STATE_WAIT && stage.turnOverTimer <= 0
                && stage.gameInfo.kyokumen.teban == teban); i++) {
            pump();
        }
        assertEquals(teban, stage.gameInfo.kyokumen.teban);
        return stage;
    }

    /** Joins the peer by its address and lets it be sente: the board then waits for its move. */
    NetGameStage joinByAddress() throws InterruptedException {
        // The peer listens before Connect is pressed, so the typed address finds it.
        peerCom.start();
        host.click("Connect");
        host.step(15);
        // 127.0.0. stays fixed from this instance's address; the last octet is typed.
        host.click("1");
        tap(HeadlessGame.find(child(AddressDialog.class).<Group>findActor("btnTable"), "Connect"));
        assertEquals("connected", next());
        // The peer's readyStart makes the game send ready 0 and then ask for the rules, which the
        // peer answers with all-zero rule values and a default PlayerInfo.
        peerCom.readyStart();
        assertEquals("ready 0", next());
        assertEquals("rules?", next());
        peerCom.sendRuleData(0, 0, 0, new PlayerInfo());

        // Furigoma: the game takes the right piece, the peer the left one, which is sente.
        ReadyDialog ready = child(ReadyDialog.class);
        for (int i = 0; i < 3000 && !ready.isVisible(); i++) {
            pump();
        }
        // 30 more steps let the dialog settle before the tap.
        host.step(30);
        ImageButton right = null;
        // The last ImageButton among the dialog's children is taken as the right piece.
        for (Actor a : ready.getChildren()) {
            if (a instanceof ImageButton) {
                right = (ImageButton) a;
            }
        }
        tap(right);
        assertEquals("cursor 1", next());
        // The peer answers with its cursor 0, the side indices 16 and 32, and its own ready 1;
        // this side's accept then arrives as "ready 1", and the dialog must say this side is gote.
        peerCom.sendCursor(0);
        peerCom.sendTebanIndex(16, 32);
        peerCom.readyStart(1, true);
        assertEquals("ready 1", next());
        assertNotNull(HeadlessGame.find(ready, "You are Gote."));
        host.stepUntil(NetGameStage.class);
        // Returns once the board waits for side 16, the peer's first move.
        return waitForTurn(16);
    }

    /** The peer joins this lobby, which hosts, and asks for the rules; this side takes the left piece. */
    void joinedByPeer() throws InterruptedException {
        peerCom.connectServer("127.0.0.2");
        assertEquals("connected", next());
        assertEquals("ready 0", next());
        peerCom.requestRuleData(new PlayerInfo());
        ReadyDialog ready = child(ReadyDialog.class);
        for (int i = 0; i < 3000 && !ready.isVisible(); i++) {
            pump();
        }
        host.step(30);
        assertNotNull(HeadlessGame.find(ready, "Decide the  first move(Sente)"));
        // The first ImageButton found in the dialog is the left piece; it is sent as cursor 0, and
        // after the peer's cursor 1 the game sends its accept.
        tap(HeadlessGame.find(ready, ImageButton.class));
        assertEquals("cursor 0", next());
        peerCom.sendCursor(1);
        assertEquals("ready 1", next());
    }

    @Test
    public void afterAGuestRefusesTheAcceptAndQuitsTheNextGuestIsAccepted() throws Exception {
        // With refuse set, the peer answers the accept with -1.
        peer.refuse = true;
        joinedByPeer();
        peerCom.sendQuit();
        String e = next();
        // Repeated "ready 1" lines are skipped until the link ends.
        while ("ready 1".equals(e)) {   // the accept, sent again until it is taken
            e = next();
        }
        assertEquals("disconnected", e);
        LanMatchStage lobby = (LanMatchStage) host.stage();
        // The second guest joins only after the first one's dialog has closed; clearing the queue
        // and resetting the communicator make the second join start again from "connected".
        for (int i = 0; i < 3000 && lobby.readyDialog.isVisible(); i++) {
            pump();
        }
        peer.refuse = false;
        peer.events.clear();
        peerCom.reset();
        joinedByPeer();
        host.stepUntil(NetGameStage.class);
    }

    @Test
    public void joinedByAddressMovesCrossAndResigningEndsTheGameOnBoth() throws Exception {
        // The peer's move is played on this board, and this side's move goes to the peer.
        joinByAddress();
        // After piece 17 moves from 0x77 to 0x76, the board must hold 17 on 0x76 and 0 on 0x77,
        // and wait for side 32.
        peerCom.sendTe(16, new Te(17, 0x77, 0x76, false, 0));
        NetGameStage stage = waitForTurn(32);
        assertEquals(17, stage.gameInfo.kyokumen.ban[0x76]);
        assertEquals(0, stage.gameInfo.kyokumen.ban[0x77]);
        stage.moveKoma(3, 3, 3, 4, -1);
        assertEquals("te 32 33 33 34", next());

        // Resigning from the pause menu ends the game here and there, then leaving ends the link.
        waitForTurn(16);
        // 15 steps after each menu action let the next control appear before it is clicked.
        stage.showPauseMenu();
        host.step(15);
        host.click("Resign");
        host.step(15);
        host.click("Yes");
        // The peer gets the game over for side 32 with the resign code, and this side records a
        // loss, shows "You Lose", and counts it in the saved results.
        assertEquals("gameover 32 " + GameInfo.GAMEOVER_RESIGN, next());
        assertEquals(GameInfo.GAMERESULT_LOSE, stage.gameInfo.gameResult);
        host.step(30);
        assertNotNull(HeadlessGame.find(stage.getRoot(), "You Lose"));
        host.stepUntil(ResultStage.class);
        assertEquals(1, new ShogiSettingInfo("SettingPrefs").loadResults().totalMultiLose);
        // Moving past the result sends exit, then the link drops.
        assertEquals("exit", next());
        assertEquals("disconnected", next());
    }

    @Test
    public void theOpponentsResignationEndsTheGameHere() throws Exception {
        NetGameStage stage = joinByAddress();
        // The peer resigns as side 16, and pumps run until this side's game is over; it must be a
        // win by resignation, and the saved results count it.
        peerCom.sendGameover(16, GameInfo.GAMEOVER_RESIGN);
        for (int i = 0; i < 3000 && !stage.gameInfo.isGameOver(); i++) {
            pump();
        }
        assertEquals(GameInfo.GAMERESULT_WIN, stage.gameInfo.gameResult);
        assertEquals(GameInfo.GAMEOVER_RESIGN, stage.gameInfo.gameOverType);
        host.step(30);
        assertNotNull(HeadlessGame.find(stage.getRoot(), "You Win"));
        host.stepUntil(ResultStage.class);
        assertEquals(1, new ShogiSettingInfo("SettingPrefs").loadResults().totalMultiWin);
    }

    @Test
    public void theChatButtonOpensTheChatAndALostLinkEndsTheGameWithQuit() throws Exception {
        NetGameStage stage = joinByAddress();
        // The last child of messageBox is tapped as the chat button, and it must send
        // MESSAGE_SHOW.
        tap(stage.messageBox.getChildren().peek());
        assertTrue(host.sentEvents.contains(AndroidEvents.MESSAGE_SHOW));
        // Disposing the peer's communicator cuts the link. Once "Quit" appears, "Resign" must be
        // gone, and Quit leads back to SignInStage.
        peerCom.dispose();
        for (int i = 0; i < 3000 && HeadlessGame.find(host.stage().getRoot(), "Quit") == null; i++) {
            pump();
        }
        host.step(15);
        assertNull(HeadlessGame.find(host.stage().getRoot(), "Resign"));
        host.click("Quit");
        host.stepUntil(SignInStage.class);
    }

    @Test
    public void searchFindsThePeerTheRulesShowAndCancelThenBackLeave() throws Exception {
        peerCom.start();
        host.click("Search");
        SearchDialog search = child(SearchDialog.class);
        for (int i = 0; i < 3000 && !search.isVisible(); i++) {
            pump();
        }
        host.step(30);
        // The search dialog must list the peer's address, and its Connect starts the same
        // handshake as in joinByAddress.
        assertNotNull(HeadlessGame.find(search, "127.0.0.1"));
        tap(HeadlessGame.find(search, "Connect"));
        assertEquals("connected", next());
        peerCom.readyStart();
        assertEquals("ready 0", next());
        assertEquals("rules?", next());
        PlayerInfo info = new PlayerInfo();
        info.rating = 1234;
        // Sends a time parameter of 180 and a rating of 1234; the rule frame must then show 1234
        // and also 1000.
        peerCom.sendRuleData(0, 180, 0, info);
        RuleFrame rules = child(RuleFrame.class);
        for (int i = 0; i < 3000 && !rules.hasRule(); i++) {
            pump();
        }
        host.step(30);
        assertNotNull(HeadlessGame.find(rules, "  1234"));
        assertNotNull(HeadlessGame.find(rules, "  1000"));

        // Cancel in the furigoma dialog drops the link; Back then leaves the lobby, which stops listening.
        tap(HeadlessGame.find(child(ReadyDialog.class), "Cancel"));
        assertEquals("disconnected", next());
        LanMatchStage lobby = (LanMatchStage) host.stage();
        for (int i = 0; i < 3000 && lobby.readyDialog.isVisible(); i++) {
            pump();
        }
        tap(lobby.btnBack);
        host.stepUntil(SignInStage.class);
        // After Back leaves the lobby, the game's LanService must no longer be discoverable.
        assertEquals(false, LanService.getInstance(true).isDiscoverable());
    }

    @Test
    public void theAddressDialogsOutlinesAreDrawnOverItsSprites() {
        host.click("Connect");
        host.step(15);
        // Whether the sprite batch still holds undrawn sprites while shapes are drawn.
        List<Boolean> batchOpen = new ArrayList<Boolean>();
        // Gdx.gl is stubbed so that each glDrawArrays call records whether the stage's sprite
        // batch is still drawing.
        Mockito.doAnswer(i -> batchOpen.add(host.stage().getBatch().isDrawing())).when(Gdx.gl)
                .glDrawArrays(Mockito.anyInt(), Mockito.anyInt(), Mockito.anyInt());
        host.step(1);
        // There must be at least one draw call, and none made while the batch was drawing.
        assertFalse(batchOpen.isEmpty());
        assertFalse(batchOpen.contains(true));
    }

    @Test
    public void aDeviceListedAgainKeepsItsRow() {
        SearchDialog search = child(SearchDialog.class);
        List<ComDevice> found = Arrays.asList(new ComDevice("Shogi", "127.0.0.1"));
        // Setting the same device list twice must still leave the device's row in the dialog.
        search.setHostDevices(found);
        search.setHostDevices(found);
        assertNotNull(HeadlessGame.find(search, "127.0.0.1"));
    }
}
