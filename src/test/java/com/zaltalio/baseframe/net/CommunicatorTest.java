/*
 * Joins two Communicators over LAN on loopback before each test: the host listens and the guest
 * connects. After each test both are disposed and the address and port properties are cleared. One
 * test holds the send loop inside a command's getSndData while another thread queues a quit, and
 * expects no Throwable and the quit in sendInfoList. The other feeds a reply frame to a disposed
 * Communicator and expects it to return quietly.
 */
package com.zaltalio.baseframe.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltalio.baseframe.net.lan.LanService;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A host Communicator on 127.0.0.1 with a guest Communicator on 127.0.0.2 joined over LAN.
 */
public class CommunicatorTest {

    private final Communicator host = new Communicator();
    private final Communicator guest = new Communicator();

    /** A LanService of its own (the app's is one per process), at this address. */
    private static LanService service(String address) throws Exception {
        System.setProperty(LanService.PROPERTY_ADDRESS, address);
        Constructor<LanService> c = LanService.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    @Before
    public void join() throws Exception {
        // Binding port 0 gets a free port from the system. The socket is closed at once so that
        // the host's LanService can bind that port, which goes to it through the property.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(LanService.PROPERTY_PORT, String.valueOf(free.getLocalPort()));
        }
        host.setComService(service("127.0.0.1"));
        host.start();
        guest.setComService(service("127.0.0.2"));
        ((LanService) guest.getComService()).connect("127.0.0.1");
        // Waits up to 500 x 20 ms = 10 s for the host to count the guest as connected.
        for (int i = 0; i < 500 && host.getConnectedNum() == 0; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void close() {
        host.dispose();
        guest.dispose();
        System.clearProperty(LanService.PROPERTY_ADDRESS);
        System.clearProperty(LanService.PROPERTY_PORT);
    }

    @Test
    public void aCommandQueuedWhileTheSendListIsSentWaitsForIt() throws Exception {
        final CountDownLatch inSend = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // getSndData signals inSend and then blocks until release, so the sending thread stays
        // inside the walk of the send list for as long as the test holds it.
        host.addCommand(100, new CommunicatorCommand() {
            public int readRcvData(String line) {
                return 0;
            }

            public String getSndData() {
                inSend.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return "data";
            }

            public void receiveOk(int num, String line) {
            }
        });
        // A SendInfo under command 100 puts that command in the send list, so updateConnected
        // reaches its getSndData.
        host.addSendInfo(100, new SendInfo());
        host.sendTextMsg(0, 0, 1, "hello");
        final Throwable[] failed = new Throwable[1];
        Thread sending = new Thread(() -> {
            try {
                host.updateConnected();
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        sending.start();
        assertTrue(inSend.await(10, TimeUnit.SECONDS));
        // The app thread queues a quit while the send list is being walked.
        Thread queuing = new Thread(host::sendQuit);
        queuing.start();
        // Spins until sendQuit is BLOCKED, waiting for a monitor held by the sending thread, or
        // has already ended. Only then is the send released.
        while (queuing.getState() != Thread.State.BLOCKED && queuing.getState() != Thread.State.TERMINATED) {
            Thread.sleep(10);
        }
        release.countDown();
        sending.join();
        queuing.join();
        // failed keeps any Throwable thrown out of updateConnected on the other thread, since an
        // exception there would not fail the test by itself.
        assertNull(failed[0]);
        assertTrue(host.sendInfoList.containsKey(Communicator.COMMAND_QUIT));
    }

    @Test
    public void aFrameThatReachesADisposedCommunicatorIsDropped() {
        host.dispose();
        // the guest's OK to a quit, read by the link's thread just before it closed
        host.receive(Communicator.COMMAND_QUIT + Communicator.COMMAND_OK_BASE, 1, -1, 1, "000000000");
    }
}
