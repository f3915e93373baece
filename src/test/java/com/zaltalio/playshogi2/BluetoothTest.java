/*
 * Runs the Bluetooth match under Robolectric: GameHost runs the app, and its BtPeer plays the
 * other phone through shadow adapters and sockets. lobby walks from the title through the system's
 * enable request to the listening lobby; waitFor polls the screen text, and send and broadcast
 * idle the main looper so events and intents are handled before the next line. The later tests
 * drive BtService directly. join makes the lobby's server socket accept a shadow connection, feed
 * writes bytes into that socket, and frame builds a chat line with Utility.encode. They check how
 * joins are set up, that stop is not held up, and that a message split across reads is put back
 * together.
 */
package com.zaltalio.playshogi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.zaltalio.android.AndroidEvents;
import com.zaltalio.android.base.net.BtService;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.CommunicatorEventListener;
import com.zaltalio.baseframe.net.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.CharBuffer;
import java.util.List;

/** The Bluetooth match through MainActivity, with another phone in range (BtPeer). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BluetoothTest {
    private GameHost host;
    /** A phone that joined the other phone's lobby by hand; it goes away at the end. */
    private BluetoothSocket joining;

    @After
    public void tearDown() throws IOException {
        // Closing the feeder ends the joined socket's input before the host is disposed.
        if (joining != null) shadowOf(joining).getInputStreamFeeder().close();
        if (host != null) host.dispose();
    }

    /** From the title to the Bluetooth lobby, whose request turns Bluetooth on. */
    private void lobby(int peerVersion) {
        // The peer's version is passed to GameHost; 2 leads to the refusal test and 1 to a match.
        host = new GameHost(peerVersion);
        assertTrue(host.waitForStage("TitleStage", 20));
        long end = System.currentTimeMillis() + 20000;
        while (!host.waitForStage("SignInStage", 1) && System.currentTimeMillis() < end) {
            host.tap("Touch the screen.");
        }
        host.tap("Bluetooth Button");
        // Allow answers the enable request; the own address and "Waiting..." show that the lobby
        // is listening.
        waitFor("system request: " + BluetoothAdapter.ACTION_REQUEST_ENABLE);
        host.tap("Allow");
        waitFor(BtPeer.OWN_ADDRESS);
        waitFor("Waiting...");
    }

    private void waitFor(String text) {
        long end = System.currentTimeMillis() + 20000;
        while (!host.screen().contains(text) && System.currentTimeMillis() < end) host.step();
        assertTrue(host.screen(), host.screen().contains(text));
    }

    private void send(int code) {
        GameState.getInstance().sendEventMsg(code, 0, 0, null);
        // Idling the main looper runs whatever the event posted before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchListsTheBondedAndTheFoundPhoneOnceThePollHasLeftScanning() {
        lobby(1);
        host.tap("Search");
        // The air ends the discovery, and broadcasts its end only once the lobby's poll has seen it.
        waitFor("android dialog: Devices");
        // The bonded device is listed first as paired, then the phone found by the scan.
        assertTrue(host.screen().contains("[" + BtPeer.BONDED_ADDRESS + "  Paired  Tablet]\n  ["
                + BtPeer.ADDRESS + "  Friend's phone]\n"));
    }

    @Test
    public void scanListsEachDeviceOnceAndReportsItsEndBeforeAndAfterThePoll() {
        host = new GameHost();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Communicator com = CommunicatorManager.getInstance().getCommunicator();
        CommunicatorEventListener lobby = mock(CommunicatorEventListener.class);
        com.setComService(BtService.getInstance());
        com.setEventListener(lobby);
        // Setup and then scan put the service in state 3.
        send(AndroidEvents.BLUETOOTH_SETUP);
        send(AndroidEvents.BLUETOOTH_SCAN);
        assertEquals(3, BtService.getInstance().getState());
        BluetoothDevice bonded = adapter.getRemoteDevice(BtPeer.BONDED_ADDRESS);
        // The peer's device is reported twice and the bonded one once; the list must hold two
        // entries, the bonded one first and marked paired.
        for (BluetoothDevice found : new BluetoothDevice[] {host.peer.device, bonded, host.peer.device}) {
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        verify(lobby).onFinishScan();
        List<ComDevice> list = BtService.getInstance().getDeviceList();
        assertEquals(2, list.size());
        assertTrue(list.get(0).paired && list.get(0).address.equals(BtPeer.BONDED_ADDRESS));
        assertTrue(!list.get(1).paired && list.get(1).address.equals(BtPeer.ADDRESS));

        // A second scan is cancelled and the state polled (2) before the finish broadcast arrives,
        // and the end must still be reported, a second time in all.
        send(AndroidEvents.BLUETOOTH_SCAN);
        adapter.cancelDiscovery();
        BtService.getInstance().updateState();
        assertEquals(2, BtService.getInstance().getState());
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        verify(lobby, times(2)).onFinishScan();
    }

    @Test
    public void tappingTheFoundPhoneConnectsAndTheLobbyStartsTheGame() {
        lobby(1);
        host.tap("Search");
        waitFor("Friend's phone]");
        host.tap("Friend's phone");
        assertTrue(host.waitForStage("NetGameStage", 30));
        assertTrue(host.peer.events.contains("connected"));
    }

    @Test
    public void aJoiningPhoneTakesTheSidesTheHostsRulesGive() {
        lobby(1);
        host.peer.tebanMode = 1;   // the host, the other phone, is sente
        host.tap("Search");
        waitFor("Friend's phone]");
        host.tap("Friend's phone");
        waitFor("You are Gote.");
        assertTrue(host.waitForStage("NetGameStage", 30));
        // The peer moves piece 16 | 1 (17) from 0x77 to 0x76, and the board row in waitFor must
        // then show the pawn.
        host.peer.move(16 | 1, 0x77, 0x76);
        waitFor("・ ・ 歩 ・ ・ ・ ・ ・ ・ 6");
    }

    @Test
    public void aPhoneJoiningTheListeningLobbyGetsTheRulesAndItsMovesArriveOnTheSideItDrew() {
        lobby(1);
        host.peer.connect();
        waitFor("Decide the  first move(Sente)");
        long end = System.currentTimeMillis() + 10000;
        while (!host.peer.events.toString().contains("rules from ") && System.currentTimeMillis() < end) host.step();
        assertTrue(host.peer.events.toString(), host.peer.events.toString().contains("rules from "));
        // This phone takes the right piece, gote; the other phone is left with sente and moves first.
        host.tap("piece2");
        assertTrue(host.waitForStage("NetGameStage", 30));
        // Taking piece2 leaves side 16 to the peer.
        assertEquals(16, host.peer.teban);
        host.peer.move(16 | 1, 0x77, 0x76);
        waitFor("・ ・ 歩 ・ ・ ・ ・ ・ ・ 6");
    }

    @Test
    public void aPhoneOfAnotherVersionRefusesTheConnection() {
        lobby(2);
        host.tap("Search");
        waitFor("Friend's phone]");
        host.tap("Friend's phone");
        waitFor("The host runs another app or version.");
        // The peer records error -4 and never a connection.
        assertTrue(host.peer.events.contains("error -4"));
        assertTrue(!host.peer.events.contains("connected"));
    }

    /**
     * A phone joins the other phone's listening lobby, once this one's game is at its title (no switch
     * of stages left running): the socket whose feeder carries what it sends.
     */
    private BluetoothSocket join(BtService lobby) throws InterruptedException {
        assertTrue(host.waitForStage("TitleStage", 20));
        // BtPeer.get reads the lobby's accept thread and its server socket by field name; the
        // shadow server then hands it a socket from OWN_ADDRESS, and 500 ms give the accept thread
        // time to take it.
        Object accept = BtPeer.get(lobby, "mInsecureAcceptThread");
        BluetoothServerSocket server = (BluetoothServerSocket) BtPeer.get(accept, "mmServerSocket");
        BluetoothSocket socket = shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BtPeer.OWN_ADDRESS));
        Thread.sleep(500);
        return socket;
    }

    private static void feed(BluetoothSocket socket, String text) throws IOException {
        // Text is written as UTF-8 and flushed, so the link's reader sees it at once.
        shadowOf(socket).getInputStreamFeeder().write(text.getBytes("UTF-8"));
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /** A chat line as BtService frames it. */
    private static String frame(String body) {
        CharBuffer buf = CharBuffer.allocate(100);
        // Encodes the body with the values 94, 1, 0 and 7 that the receive checks below expect
        // back, in a 100-char buffer.
        Utility.encode(buf, 94, 1, 0, 7, body);
        return buf.toString();
    }

    /** The other phone's lobby, heard by lobby, with a phone joined that sent its join line and then first. */
    private BluetoothSocket joined(ComServiceListener lobby, String first) throws Exception {
        host = new GameHost();
        // The app code TEST matches the join line fed below, so the lobby must report
        // COMMAND_CONNECTED within 5 seconds.
        when(lobby.getAppCode()).thenReturn("TEST");
        host.peer.service.setComServiceListener(lobby);
        joining = join(host.peer.service);
        feed(joining, "C$$ TEST0000\n" + first);
        verify(lobby, timeout(5000)).receive(Communicator.COMMAND_CONNECTED, 1, 0, -1, null);
        return joining;
    }

    @Test
    public void aJoiningPhoneThatSendsNothingHoldsUpNoStop() throws Exception {
        host = new GameHost();
        BluetoothSocket silent = join(host.peer.service);
        // stop runs on its own thread for up to 5 seconds. Whether it finished is noted before the
        // feeder is closed, and closing it lets the final join return even if stop was held up.
        Thread stop = new Thread(host.peer.service::stop);
        stop.start();
        stop.join(5000);
        boolean stopped = !stop.isAlive();
        shadowOf(silent).getInputStreamFeeder().close();
        stop.join();
        assertTrue(stopped);
    }

    @Test
    public void aMessageSplitAcrossTwoReadsArrivesWhole() throws Exception {
        ComServiceListener lobby = mock(ComServiceListener.class);
        BluetoothSocket socket = joined(lobby, "");
        // The first 10 characters and the rest arrive 500 ms apart, and receive must still see
        // "hello" whole.
        feed(socket, frame("hello").substring(0, 10));
        Thread.sleep(500);
        feed(socket, frame("hello").substring(10));
        verify(lobby, timeout(5000)).receive(94, 1, 0, 7, "hello");
    }

    @Test
    public void aMessageAfterTheTailOfAnotherInTheSameReadArrives() throws Exception {
        ComServiceListener lobby = mock(ComServiceListener.class);
        // The join line is read together with the head of the first message, so the link's first read starts with its tail.
        BluetoothSocket socket = joined(lobby, frame("first").substring(0, 10));
        // The first message's tail and the whole second frame come in a single write.
        feed(socket, frame("first").substring(10) + frame("hello"));
        verify(lobby, timeout(5000)).receive(94, 1, 0, 7, "hello");
    }
}
