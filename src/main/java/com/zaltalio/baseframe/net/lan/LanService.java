package com.zaltalio.baseframe.net.lan;

import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.LocalService;
import com.zaltalio.baseframe.net.Utility;
import com.zaltalio.baseframe.net.data.Code64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * LAN (Wi-Fi) service over TCP. It speaks the handshake and framing of BtService: a guest sends
 * "C$$ " and the connect code, the host answers "OK$ " with the code and the guest's index (from 1)
 * or "NG$ "; "P$$" lines are pings that the host echoes. Then STX...ETX frames of Utility.encode.
 * The port and the local address are the settings PROPERTY_PORT and PROPERTY_ADDRESS.
 */
public class LanService implements LocalService {

	/** System property: the TCP port, the same on every device. */
	public static final String PROPERTY_PORT = "playshogi.lan.port";
	/** System property: the local address to listen on and to scan from; the device's own address by default. */
	public static final String PROPERTY_ADDRESS = "playshogi.lan.address";
	private static final int DEFAULT_PORT = 50700;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int PROBE_TIMEOUT = 300;
	private static final int PROBE_THREADS = 32;

	private static LanService instance;

	private final String address;
	private final int port;
	private boolean wifiConnected;
	private int mState = STATE_NONE;
	private int memberIndex = 0;
	private boolean initiative;
	private ComServiceListener listener;
	private ServerSocket serverSocket;
	private Socket connectSocket;

	List<ComDevice> deviceList = Collections.synchronizedList(new ArrayList<ComDevice>());
	ArrayList<ComDevice> connectedDevices = new ArrayList<ComDevice>();
	ArrayList<Connection> connections = new ArrayList<Connection>();

	LanService() {
		String adr = System.getProperty(PROPERTY_ADDRESS);
		address = (adr != null) ? adr : Utility.getLocalIpAddress();
		port = Integer.getInteger(PROPERTY_PORT, DEFAULT_PORT);
	}

	public static LanService getInstance(boolean wifiConnected) {
		if (instance == null) {
			instance = new LanService();
		}
		instance.wifiConnected = wifiConnected;
		instance.updateState();
		return instance;
	}

	@Override
	public int getServiceType() {
		return SERVICE_LAN;
	}

	@Override
	public void setComServiceListener(ComServiceListener newListener) {
		listener = newListener;
	}

	@Override
	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
	}

	private int idleState() {
		return wifiConnected ? STATE_READY : STATE_NONE;
	}

	/**
	 * Becomes the host: drops every link and accepts guests on the local address.
	 */
	@Override
	public synchronized void start() {
		closeLinks();
		initiative = true;
		memberIndex = 0;
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket();
				serverSocket.setReuseAddress(true);
				serverSocket.bind(address.isEmpty() ? new InetSocketAddress(port) : new InetSocketAddress(address, port));
			} catch (IOException e) {
				serverSocket = null;
				setState(idleState());
				listener.error(ComServiceListener.ERROR_EXCEPTION, "Listen Error. " + e);
				return;
			}
			new AcceptThread(serverSocket).start();
		}
		setState(STATE_LISTEN);
	}

	@Override
	public void resume() {
		if (isAvailable()) {
			start();
		}
	}

	/**
	 * Joins the host at the given IPv4 address.
	 */
	@Override
	public synchronized void connect(final String host) {
		closeLinks();
		stopAccept();
		initiative = false;
		setState(STATE_CONNECTING);
		final Socket socket = new Socket();
		connectSocket = socket;
		Thread t = new Thread("LanConnect") {
			public void run() {
				String line = null;
				BufferedReader in;
				try {
					socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
					socket.setSoTimeout(CONNECT_TIMEOUT);
					in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					send(socket, CMD_CONNECT + " " + getConnectCode());
					line = in.readLine();
					socket.setSoTimeout(0);
				} catch (IOException e) {
					connectionFailed(socket, ComServiceListener.ERROR_EXCEPTION, "Connection Error.");
					return;
				}
				if (line == null) {
					line = "";
				}
				if (!line.startsWith(CMD_OK)) {
					connectionFailed(socket, line.startsWith(CMD_NG) ? ComServiceListener.ERROR_WRONGAPP_SERVER
							: ComServiceListener.ERROR_CONNECT, line);
					return;
				}
				if (line.length() < 15 || !line.substring(4, 12).equals(getConnectCode())) {
					connectionFailed(socket, ComServiceListener.ERROR_WRONGAPP_SERVER, line);
					return;
				}
				synchronized (LanService.this) {
					if (connectSocket != socket) {
						return;
					}
					connectSocket = null;
					memberIndex = Code64.decodeShort(line.substring(12, 15));
					setState(STATE_CONNECTED);
					connected(socket, in, 0);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Goes back to listening after a failed connect, then reports the error.
	 */
	private void connectionFailed(Socket socket, int code, String msg) {
		synchronized (this) {
			close(socket);
			if (connectSocket != socket) {
				return;
			}
			connectSocket = null;
			start();
		}
		listener.error(code, msg);
	}

	/**
	 * Probes the addresses of the local subnet for hosts that answer the ping, fills the device
	 * list with them and ends with receive(Communicator.COMMAND_FINISHSCAN,...).
	 */
	@Override
	public synchronized void scan() {
		setState(STATE_SCAN);
		Thread t = new Thread("LanScan") {
			public void run() {
				try {
					int self = Utility.InetRange.ipToInt(address);
					int[] range = Utility.rangeFromCidr(address);
					// At most the 256 addresses of the own block: a wider subnet is cut to it, and an
					// address whose subnet is unknown (rangeFromCidr gives it alone, as on loopback)
					// gets the whole block. The network and broadcast addresses are left out.
					int from = (range[0] == range[1]) ? self & 0xFFFFFF00 : Math.max(range[0], self & 0xFFFFFF00);
					int to = (range[0] == range[1]) ? self | 0xFF : Math.min(range[1], self | 0xFF);
					ExecutorService pool = Executors.newFixedThreadPool(PROBE_THREADS);
					for (int ip = from + 1; ip < to; ip++) {
						if (ip != self) {
							final String host = Utility.InetRange.intToIp(ip);
							pool.execute(new Runnable() {
								public void run() {
									probe(host);
								}
							});
						}
					}
					pool.shutdown();
					pool.awaitTermination(1, TimeUnit.MINUTES);
				} catch (Exception e) {
					synchronized (LanService.this) {
						if (mState == STATE_SCAN) {
							setState(STATE_LISTEN);
						}
					}
					listener.error(ComServiceListener.ERROR_EXCEPTION, "Scan Error. " + e);
					return;
				}
				synchronized (LanService.this) {
					if (mState != STATE_SCAN) {
						return;
					}
					setState(STATE_LISTEN);
				}
				listener.receive(Communicator.COMMAND_FINISHSCAN, 0, 0, 0, null);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Adds the host to the device list when it echoes the ping with our connect code.
	 */
	private void probe(String host) {
		if (getState() != STATE_SCAN) {
			return;
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), PROBE_TIMEOUT);
			socket.setSoTimeout(PROBE_TIMEOUT);
			String ping = CMD_PING + " " + getConnectCode();
			send(socket, ping);
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (ping.equals(line)) {
				deviceList.add(new ComDevice(host, host));
			}
		} catch (IOException e) {
			// nobody there
		} finally {
			close(socket);
		}
	}

	private String getConnectCode() {
		String sub = listener.getAppCode() + "----";
		return sub.substring(0, 4) + String.format("%04d", listener.getVersion());
	}

	private static void send(Socket socket, String line) throws IOException {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		out.println(line);
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	private class AcceptThread extends Thread {
		private final ServerSocket server;

		AcceptThread(ServerSocket server) {
			super("LanAccept");
			this.server = server;
			setDaemon(true);
		}

		public void run() {
			while (true) {
				Socket socket;
				String line = null;
				BufferedReader in = null;
				try {
					socket = server.accept();
				} catch (IOException e) {
					break;
				}
				try {
					socket.setSoTimeout(CONNECT_TIMEOUT);
					in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					line = in.readLine();
					socket.setSoTimeout(0);
				} catch (IOException e) {
				}
				if (line == null) {
					line = "";
				}
				boolean keep = false;
				try {
					if (line.startsWith(CMD_PING)) {
						send(socket, line);
					} else if (line.startsWith(CMD_CONNECT)) {
						synchronized (LanService.this) {
							if (serverSocket != server) {
								// stopped meanwhile
							} else if (line.length() >= 12 && line.substring(4, 12).equals(getConnectCode())) {
								int guestIndex = connections.size() + 1;
								send(socket, CMD_OK + " " + getConnectCode() + Code64.encodeShort((short) guestIndex));
								connectedDevices.add(new ComDevice(socket.getInetAddress().getHostAddress(),
										socket.getInetAddress().getHostAddress()));
								connected(socket, in, guestIndex);
								keep = true;
								if (!listener.isAcceptable()) {
									stopAccept();
								}
							} else {
								send(socket, CMD_NG + " " + getConnectCode());
								listener.error(ComServiceListener.ERROR_WRONGAPP_CLIENT, line);
							}
						}
					}
				} catch (IOException e) {
				}
				if (!keep) {
					close(socket);
				}
			}
		}
	}

	private synchronized void connected(Socket socket, BufferedReader in, int index) {
		try {
			Connection c = new Connection(socket, in, index);
			connections.add(c);
			c.start();
		} catch (IOException e) {
			close(socket);
		}
	}

	private synchronized void closeLinks() {
		if (connectSocket != null) {
			close(connectSocket);
			connectSocket = null;
		}
		for (Connection c : connections) {
			c.cancel();
		}
		connections.clear();
		connectedDevices.clear();
	}

	@Override
	public synchronized void stop() {
		closeLinks();
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			serverSocket = null;
		}
		setState(idleState());
	}

	@Override
	public void pause() {
		stop();
	}

	@Override
	public void dispose() {
		stop();
	}

	@Override
	public synchronized void stopAccept() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			serverSocket = null;
		}
		if (getConnectedNum() > 0) {
			setState(STATE_CONNECTED);
		}
	}

	@Override
	public synchronized void updateState() {
		if (mState == STATE_NONE || mState == STATE_READY) {
			setState(idleState());
		} else if (mState == STATE_CONNECTED && getConnectedNum() == 0) {
			closeLinks();
			setState(idleState());
		}
	}

	@Override
	public synchronized int sendTo(int command, int endpt, int seq, String body) {
		for (Connection c : connections) {
			c.sendTo(command, memberIndex, endpt, seq, body);
		}
		return 0;
	}

	@Override
	public List<ComDevice> getDeviceList() {
		return deviceList;
	}

	@Override
	public ArrayList<ComDevice> getConnectedDevices() {
		return connectedDevices;
	}

	@Override
	public synchronized int getConnectedNum() {
		int count = 0;
		for (Connection c : connections) {
			if (c.isConnected()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getGuestIndex() {
		return memberIndex;
	}

	@Override
	public boolean isHost() {
		return initiative;
	}

	@Override
	public synchronized boolean isDiscoverable() {
		return serverSocket != null;
	}

	@Override
	public String getUniqueId() {
		return address;
	}

	@Override
	public boolean isAvailable() {
		return wifiConnected;
	}

	@Override
	public void connect() {
	}

	@Override
	public void setReliable(boolean flg) {
	}

	/**
	 * One link: its thread splits the stream into STX...ETX frames for Utility.decode.
	 */
	private class Connection extends Thread {
		private static final int MAX_BUFFSIZE = 4096;
		private final Socket socket;
		private final BufferedReader in;
		private final OutputStream out;
		private final CharBuffer sendbuf = CharBuffer.allocate(MAX_BUFFSIZE);
		private final int connectIndex;
		private volatile boolean canceled = false;

		Connection(Socket socket, BufferedReader in, int index) throws IOException {
			super("LanConnection" + index);
			this.socket = socket;
			this.in = in;
			this.out = socket.getOutputStream();
			connectIndex = index;
			setDaemon(true);
		}

		public void run() {
			listener.receive(Communicator.COMMAND_CONNECTED, connectIndex, 0, -1, null);
			StringBuilder buf = new StringBuilder();
			char[] chars = new char[MAX_BUFFSIZE];
			try {
				int len;
				while ((len = in.read(chars)) > 0) {
					buf.append(chars, 0, len);
					int end;
					while ((end = buf.indexOf("\u0003")) >= 0) {
						int begin = buf.lastIndexOf("\u0002", end);
						if (begin >= 0) {
							Utility.decode(buf.substring(begin, end + 1), listener);
						}
						buf.delete(0, end + 1);
					}
				}
			} catch (IOException e) {
			}
			synchronized (LanService.this) {
				if (canceled) {
					return;
				}
				cancel();
				connections.remove(this);
				if (mState == STATE_CONNECTED && getConnectedNum() == 0) {
					setState(idleState());
				}
			}
			listener.receive(Communicator.COMMAND_DISCONNECTED, connectIndex, 0, -1, null);
		}

		synchronized void sendTo(int command, int startpt, int endpt, int seq, String body) {
			if (isConnected()) {
				Utility.encode(sendbuf, command, startpt, endpt, seq, body);
				try {
					out.write(sendbuf.toString().getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (IOException e) {
				}
			}
		}

		boolean isConnected() {
			return !canceled;
		}

		void cancel() {
			canceled = true;
			close(socket);
		}
	}
}
