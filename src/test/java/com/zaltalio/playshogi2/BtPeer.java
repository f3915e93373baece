package com.zaltalio.playshogi2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.zaltalio.android.base.net.BtService;
import com.zaltalio.playshogi.data.PlayerInfo;
import com.zaltalio.playshogi.net.ShogiCommunicator;
import com.zaltalio.playshogi.net.ShogiEventListener;
import com.zaltalio.playshogi.simulation.Kyokumen;
import com.zaltalio.playshogi.simulation.Te;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Another phone in Bluetooth range, and the air between it and this one. Robolectric's adapter,
 * device and socket shadows stand in for the radio, which doesn't link them: step() plays its part
 * (a discovery finds this phone, ends, and its end is broadcast once BtService's poll has noticed;
 * a connecting socket is joined to the listening one of the device it names, byte for byte). The
 * phone runs its own BtService and ShogiCommunicator and answers as a lobby does: as host it sends
 * the rules and, a moment later, the furigoma's result and the start; as guest it asks for the rules,
 * takes the furigoma piece the other side left and plays the side it drew. It plays the moves it
 * is given; what reaches it is kept as text in events.
 */
public class BtPeer implements ShogiEventListener {
    public static final String OWN_ADDRESS = "00:11:22:33:44:01";
    public static final String ADDRESS = "00:11:22:33:44:02";
    /** Bonded to this device, but out of range. */
    public static final String BONDED_ADDRESS = "00:11:22:33:44:03";
    public final BluetoothDevice device;
    public final BtService service;
    public final ShogiCommunicator communicator;
    /** What reached the phone, as text. */
    public final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /** The side the draw gave the phone: 16 sente, 32 gote. */
    public volatile int teban;
    /** How the host's rules choose the sides: 0 furigoma, 1 the host sente. */
    public volatile int tebanMode;
    /** The furigoma piece the phone takes, 0 left or 1 right: the one the other side didn't pick. */
    private volatile int piece = 1;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final List<BluetoothSocket[]> links = new ArrayList<BluetoothSocket[]>();
    private final List<BluetoothSocket> seen = new ArrayList<BluetoothSocket>();
    private long discovered, ruleSent, pumped;

    /** A phone running the game in the given version (this one's is 1). */
    public BtPeer(final int version) {
        adapter.setName("This phone");
        shadowOf(adapter).setAddress(OWN_ADDRESS);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Friend's phone");
        BluetoothDevice bonded = adapter.getRemoteDevice(BONDED_ADDRESS);
        shadowOf(bonded).setName("Tablet");
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        try {
            Constructor<BtService> c = BtService.class.getDeclaredConstructor();
            c.setAccessible(true);
            service = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        communicator = new ShogiCommunicator() {
            @Override
            public int getVersion() {
                return version;
            }
        };
        communicator.setComService(service);
        communicator.setEventListener(this);
        communicator.waitClient();
    }

    /** The phone joins this one, as its lobby's device list would. */
    public void connect() {
        communicator.connectServer("0\n" + OWN_ADDRESS);
    }

    /** Moves the piece koma from one square to another (suji << 4 | dan). */
    public void move(int koma, int from, int to) {
        communicator.sendTe(teban, new Te(koma, from, to, false, 0));
    }

    /** The air and the phone, for a moment; called from the test's thread, which stays alive for the pipes. */
    public void step() {
        long now = System.currentTimeMillis();
        if (adapter.isDiscovering() && discovered == 0) {
            discovered = now;
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        } else if (adapter.isDiscovering() && now - discovered > 1000) {
            adapter.cancelDiscovery();
        } else if (!adapter.isDiscovering() && discovered != 0 && BtService.getInstance().getState() != 3) {
            discovered = 0;
            broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        for (BtService s : new BtService[] {BtService.getInstance(), service}) {
            link(s);
        }
        for (BluetoothSocket[] l : new ArrayList<BluetoothSocket[]>(links)) {
            boolean up = carry(l[0], l[1]) & carry(l[1], l[0]);
            if (!up || closed(l[0]) || closed(l[1])) {
                end(l);
            }
        }
        if (now - pumped > 300) {
            pumped = now;
            communicator.updateConnected();
            if (ruleSent != 0 && now - ruleSent > 1500) {
                ruleSent = 0;
                communicator.sendTebanIndex(16, 32);
                receiveTebanIndex(16, 32);
                communicator.readyStart(1, true);
            }
        }
    }

    /** The phone goes away: both ends of its links read the end of the stream. */
    public void dispose() {
        for (BluetoothSocket[] l : new ArrayList<BluetoothSocket[]>(links)) {
            end(l);
        }
        communicator.dispose();
    }

    /**
     * A closed socket's reads end, as a radio's close does (the shadow leaves them blocked), and so
     * do the other end's.
     */
    private void end(BluetoothSocket[] link) {
        links.remove(link);
        for (BluetoothSocket s : link) {
            try {
                shadowOf(s).getInputStreamFeeder().close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean closed(BluetoothSocket socket) {
        return String.valueOf(get(shadowOf(socket), "state")).equals("CLOSED");
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Joins the socket a service is connecting with to the listening socket of the device it names. */
    private void link(BtService from) {
        Object thread = get(from, "mConnectThread");
        BluetoothSocket socket = thread == null ? null : (BluetoothSocket) get(thread, "mmSocket");
        if (socket == null || seen.contains(socket)) {
            return;
        }
        seen.add(socket);
        String to = ((BluetoothDevice) get(thread, "mmDevice")).getAddress();
        BtService target = to.equals(ADDRESS) ? service : to.equals(OWN_ADDRESS) ? BtService.getInstance() : null;
        Object accept = target == null ? null : get(target, "mInsecureAcceptThread");
        try {
            if (accept == null) {
                // Nobody answers: the connecting side reads the end of the stream.
                shadowOf(socket).getInputStreamFeeder().close();
                return;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        BluetoothServerSocket server = (BluetoothServerSocket) get(accept, "mmServerSocket");
        BluetoothDevice caller = adapter.getRemoteDevice(from == service ? ADDRESS : OWN_ADDRESS);
        links.add(new BluetoothSocket[] {socket, shadowOf(server).deviceConnected(caller)});
    }

    /** Carries what one side wrote to the other; false once either side has closed. */
    private boolean carry(BluetoothSocket from, BluetoothSocket to) {
        try {
            InputStream in = shadowOf(from).getOutputStreamSink();
            int n = in.available();
            if (n > 0) {
                byte[] buf = new byte[n];
                n = in.read(buf);
                shadowOf(to).getInputStreamFeeder().write(buf, 0, n);
                shadowOf(to).getInputStreamFeeder().flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override public void onConnected() {
        events.add("connected");
        if (communicator.isHost()) communicator.readyStart();
    }
    @Override public void onDisconnected() { events.add("disconnected"); }
    @Override public void onFinishScan() {}
    @Override public void onError(int errnum, String msg) { events.add("error " + errnum); }
    @Override public int receiveReady(int from, int state) {
        if (state == 0) communicator.requestRuleData(player());
        return 0;
    }
    @Override public int receiveQuit(int from) { return 0; }
    @Override public int receiveMessage(int fnum, int tonum, int idx, String msg) { return 0; }
    @Override public int requestResumeData() { return 0; }
    @Override public int receiveGameStart() { return 0; }
    @Override public int receiveGameStart(Kyokumen gameState, int teban) { return 0; }
    @Override public int receiveRule(int timeMode, int timeParam, int bitmapPattern, PlayerInfo playerInfo, int versionAite) {
        events.add("rules from " + playerInfo.name);
        return 0;
    }
    @Override public int requestRuleData(PlayerInfo playerInfoAite, int versionAite) {
        communicator.sendRuleData(tebanMode, 0, 0, player());
        if (tebanMode == 1) piece = 0;   // the host's is the left piece
        ruleSent = System.currentTimeMillis();
        return 0;
    }
    @Override public int receiveTurnStart(int teban, int gettedChess) { return 0; }
    @Override public int receiveTe(int teban, Te te) {
        events.add("te " + teban + " " + te.koma + " " + Integer.toHexString(te.from) + " " + Integer.toHexString(te.to));
        return 0;
    }
    /** The other side picked a piece of the draw: the phone takes the other. */
    @Override public int receiveCursor(int sndrIndex, int rcvrIndex) {
        events.add("cursor " + sndrIndex);
        piece = 1 - sndrIndex;
        communicator.sendCursor(piece);
        return 0;
    }
    @Override public int receiveTebanIndex(int leftTebanIndex, int rightTebanIndex) {
        teban = piece == 0 ? leftTebanIndex : rightTebanIndex;
        return 0;
    }
    @Override public int receiveGameOver(int myTeban, int endCommand) { events.add("gameover " + myTeban + " " + endCommand); return 0; }
    @Override public int receiveExitGame() { events.add("exit"); return 0; }

    private static PlayerInfo player() {
        PlayerInfo info = new PlayerInfo();
        info.name = "Friend";
        return info;
    }
}
