package com.zaltalio.baseframe.net.lan;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.LocalService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two services on this machine, the host on 127.0.0.1 and the guest on 127.0.0.2, on a free port.
 */
public class LanServiceTest {

    /** Records what a service reports, as the Communicator would get it. */
    static class Recorder implements ComServiceListener {
        /**
         * Each event is queued as one string so a test compares it with an exact expected line.
         * The blocking queue lets the test wait for reports that arrive asynchronously.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        final int version;

        Recorder(int version) {
            this.version = version;
        }

        public void receive(int cmd, int sp, int ep, int seq, String body) {
            events.add("receive " + cmd + " " + sp + " " + ep + " " + seq + " " + body);
        }

        public boolean isAcceptable() {
            return false;
        }

        public String getAppCode() {
            return "SHGI";
        }

        /**
         * The refusal test differs only in the guest's version, 2 against the host's 1, so this
         * value decides whether the join is accepted.
         */
        public int getVersion() {
            return version;
        }

        public void error(int code, String msg) {
            events.add("error " + code);
        }

        /**
         * Waits up to 10 s and gives null if nothing came, so a missing event fails the
         * assertEquals instead of hanging.
         */
        String next() throws InterruptedException {
            return events.poll(10, TimeUnit.SECONDS);
        }
    }

    private Recorder hostEvents = new Recorder(1);
    private LanService host;
    private LanService guest;

    private static LanService service(String address, Recorder recorder) {
        System.setProperty(LanService.PROPERTY_ADDRESS, address);
        LanService s = new LanService();
        s.setComServiceListener(recorder);
        return s;
    }

    @Before
    public void listen() throws Exception {
        // Binding port 0 gets a free port; the socket closes at once so the host can bind that
        // port, which both services take from the property.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(LanService.PROPERTY_PORT, String.valueOf(free.getLocalPort()));
        }
        host = service("127.0.0.1", hostEvents);
        host.start();
        assertEquals(LocalService.STATE_LISTEN, host.getState());
    }

    @After
    public void close() {
        host.dispose();
        if (guest != null) {
            guest.dispose();
        }
        System.clearProperty(LanService.PROPERTY_ADDRESS);
        System.clearProperty(LanService.PROPERTY_PORT);
    }

    @Test
    public void guestJoinsExchangesFramesAndItsLeavingIsReported() throws Exception {
        Recorder guestEvents = new Recorder(1);
        guest = service("127.0.0.2", guestEvents);
        guest.connect("127.0.0.1");

        // Command 2 comes to both sides with the other side's index as sp: the guest is 1 at the
        // host, and the host is 0 at the guest.
        assertEquals("receive 2 1 0 -1 null", hostEvents.next());
        assertEquals("receive 2 0 0 -1 null", guestEvents.next());
        assertEquals(1, guest.getGuestIndex());
        assertEquals(ComService.STATE_CONNECTED, guest.getState());
        assertEquals(ComService.STATE_CONNECTED, host.getState());

        // A frame to ep -1 reaches the other side with the sender's index as sp and the same seq
        // and body. A null body stays null.
        guest.sendTo(310, -1, 7, "7g7f");
        assertEquals("receive 310 1 -1 7 7g7f", hostEvents.next());
        host.sendTo(810, -1, 7, null);
        assertEquals("receive 810 0 -1 7 null", guestEvents.next());

        // The guest's stop shows at the host as command 3 from index 1, after which the host
        // counts no one connected.
        guest.stop();
        assertEquals("receive 3 1 0 -1 null", hostEvents.next());
        assertEquals(0, host.getConnectedNum());
    }

    @Test
    public void wrongConnectCodeIsRefusedOnBothSides() throws Exception {
        Recorder guestEvents = new Recorder(2);
        guest = service("127.0.0.2", guestEvents);
        guest.connect("127.0.0.1");

        // Each side reports the other's role: the host gets the client error and the guest the
        // server error. Both then go back to listening with no connection.
        assertEquals("error " + ComServiceListener.ERROR_WRONGAPP_CLIENT, hostEvents.next());
        assertEquals("error " + ComServiceListener.ERROR_WRONGAPP_SERVER, guestEvents.next());
        assertEquals(LocalService.STATE_LISTEN, guest.getState());
        assertEquals(LocalService.STATE_LISTEN, host.getState());
        assertEquals(0, host.getConnectedNum());
    }

    @Test
    public void scanOnLoopbackFindsTheListenerAndFinishes() throws Exception {
        // Gdx.app is replaced by a mock for the scan and put back in finally, so later tests see
        // the one they had.
        Application app = Gdx.app;
        Gdx.app = mock(Application.class);
        try {
            Recorder guestEvents = new Recorder(1);
            guest = service("127.0.0.2", guestEvents);
            guest.start();
            guest.scan();

            // Command 1 ends the scan with the host as the single device found. The guest stays
            // listening, and poll() shows no event queued at the host, since the scan did not
            // connect.
            assertEquals("receive 1 0 0 0 null", guestEvents.next());
            assertEquals(1, guest.getDeviceList().size());
            assertEquals("127.0.0.1", guest.getDeviceList().get(0).address);
            assertEquals(LocalService.STATE_LISTEN, guest.getState());
            assertEquals(null, hostEvents.events.poll());
        } finally {
            Gdx.app = app;
        }
    }
}
