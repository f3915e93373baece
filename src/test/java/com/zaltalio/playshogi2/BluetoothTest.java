package com.zaltalio.playshogi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.zaltalio.android.base.net.BtService;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.CommunicatorEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Bluetooth match through MainActivity, with another phone in range (BtPeer). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BluetoothTest {
    private GameHost host;

    @After
    public void tearDown() {
        if (host != null) host.dispose();
    }

    /** From the title to the Bluetooth lobby, whose request turns Bluetooth on. */
    private void lobby(int peerVersion) {
        host = new GameHost(peerVersion);
        assertTrue(host.waitForStage("TitleStage", 20));
        long end = System.currentTimeMillis() + 20000;
        while (!host.waitForStage("SignInStage", 1) && System.currentTimeMillis() < end) {
            host.tap("Touch the screen.");
        }
        host.tap("Bluetooth Button");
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
        send(12510);
        send(12525);
        assertEquals(3, BtService.getInstance().getState());
        BluetoothDevice bonded = adapter.getRemoteDevice(BtPeer.BONDED_ADDRESS);
        for (BluetoothDevice found : new BluetoothDevice[] {host.peer.device, bonded, host.peer.device}) {
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        verify(lobby).onFinishScan();
        List<ComDevice> list = BtService.getInstance().getDeviceList();
        assertEquals(2, list.size());
        assertTrue(list.get(0).paired && list.get(0).address.equals(BtPeer.BONDED_ADDRESS));
        assertTrue(!list.get(1).paired && list.get(1).address.equals(BtPeer.ADDRESS));

        send(12525);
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
        assertTrue(host.peer.events.contains("error -4"));
        assertTrue(!host.peer.events.contains("connected"));
    }
}
