package com.zaltalio.android.base.net;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Logger;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComServiceListener;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.LocalService;
import com.zaltalio.baseframe.net.Utility;
import com.zaltalio.baseframe.net.data.Code64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.InvalidMarkException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BtService implements LocalService {

	private static final String TAG = "BtService";
	private static BtService instance;
	public static final UUID MY_UUID_SECURE = UUID.fromString("18101458-fac9-4095-822d-6c3863b219f6");
	public static final UUID MY_UUID_INSECURE = UUID.fromString("0f673b04-cbdd-47e0-8010-d13fb82a978a");

	private static final String NAME_SECURE = "BtSecure";
	private static final String NAME_INSECURE = "BtInsecure";

	public static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	public static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	public static final int REQUEST_ENABLE_BT = 3;
	private static final boolean D = false;
	private int memberIndex = 0;
	private BluetoothAdapter mAdapter;
	private AcceptThread mInsecureAcceptThread;
	private ConnectThread mConnectThread;
	private int mState = -1;
	private ComServiceListener listener;
	private boolean initiative;

	List<ComDevice> deviceList = new ArrayList<ComDevice>();

	private Logger log = new Logger("BtService");
	ArrayList<ComDevice> connectedDevices;
	ArrayList<ConnectedThread> mConnectedThreads;
	private boolean enableInsecure;
	boolean disposingFlg;

	@Override
	public int getServiceType() {
		return SERVICE_BLUETOOTH;
	}

	private BtService() {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		log.setLevel(Logger.DEBUG);
		connectedDevices = new ArrayList<ComDevice>();
		mConnectedThreads = new ArrayList<ConnectedThread>();
		enableInsecure = true;
		disposingFlg = false;
		memberIndex = 0;
	}

	public static BtService getInstance() {
		if (instance == null) {
			instance = new BtService();
		}
		instance.initState();
		return instance;
	}

	private void initState() {
		if (mState == -1 && mAdapter != null) {
			setState(IDLE);
		}
		if (mState == IDLE) {
			initiative = false;
			if (mAdapter.isDiscovering()) {
				setState(SCANNING);
			} else if (mAdapter.isEnabled()) {
				setState(READY);
			}
		}

	}

	public int getScanMode() {
		return mAdapter.getScanMode();
	}

	private synchronized void setState(int state) {
		mState = state;
	}

	@Override
	public void setComServiceListener(ComServiceListener newListener) {
		listener = newListener;
	}

	@Override
	public synchronized int getState() {
		return mState;
	}

	@Override
	public synchronized void start() {
		disposingFlg = false;
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		for (ConnectedThread mConnectedThread : mConnectedThreads) {
			if (mConnectedThread != null) {
				mConnectedThread.cancel();
			}
		}
		connectedDevices.clear();
		mConnectedThreads.clear();

		initiative = true;

		if (enableInsecure && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			setState(ACCEPTING);
			if (mInsecureAcceptThread == null) {
				mInsecureAcceptThread = new AcceptThread(false);
				mInsecureAcceptThread.start();
			}
		}
	}

	@Override
	public synchronized void connect(String data) {
		String[] values = data.split("\n");
		if (values.length == 2) {

			boolean secure = false;
			String address = values[1];
			if (values[0].equals("1")) {
				secure = true;
			}
			BluetoothDevice device = mAdapter.getRemoteDevice(address);
			if (mState == CONNECTING) {
				// Cancel any thread currently running a connection
				if (mConnectThread != null) {
					mConnectThread.cancel();
					mConnectThread = null;
				}
			}

			// Cancel any threads currently holding a connection
			for (ConnectedThread mConnectedThread : mConnectedThreads) {
				if (mConnectedThread != null) {
					mConnectedThread.cancel();
				}
			}
			mConnectedThreads.clear();
			disposingFlg = false;
			// Start the thread to connect with the given device
			mConnectThread = new ConnectThread(device, secure);
			mConnectThread.start();
			setState(CONNECTING);

		}
	}

	public void scan() {
	}

	@Override
	public synchronized void stop() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		for (ConnectedThread mConnectedThread : mConnectedThreads) {
			if (mConnectedThread != null) {
				mConnectedThread.cancel();
			}
		}
		mConnectedThreads.clear();
		connectedDevices.clear();
		if (mInsecureAcceptThread != null) {
			mInsecureAcceptThread.cancel();
			mInsecureAcceptThread = null;
		}
		setState(IDLE);
	}

	@Override
	public synchronized int sendTo(int command, int endpt, int seq, String body) {
		int result = 0;
		for (ConnectedThread r : mConnectedThreads) {
			synchronized (r) {
				if (r.sendTo(command, memberIndex, endpt, seq, body) != 0)
					result = -1;
			}
		}

		return result;
	}

	private synchronized void connected(BluetoothSocket serverSocket, BluetoothSocket clientSocket,
			BluetoothDevice device, final String socketType) {

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (serverSocket != null) {

			if (mInsecureAcceptThread != null) {
				mInsecureAcceptThread.cancel();
				mInsecureAcceptThread = null;
			}
			connectedDevices.add(new ComDevice(socketType.equals("Secure"), device.getName(), device.getAddress()));
			ConnectedThread mConnectedThread = new ConnectedThread(serverSocket, socketType, 0);
			mConnectedThread.start();
			mConnectedThreads.add(mConnectedThread);
			setState(CONNECTED);
		} else {
			if (!listener.isAcceptable()) {
				if (mInsecureAcceptThread != null) {
					mInsecureAcceptThread.cancel();
					mInsecureAcceptThread = null;
				}
			}
			if (device != null) {
				connectedDevices.add(new ComDevice(socketType.equals("Secure"), device.getName(), device.getAddress()));
			}
			ConnectedThread mConnectedThread =
					new ConnectedThread(clientSocket, socketType, connectedDevices.size());
			mConnectedThread.start();
			mConnectedThreads.add(mConnectedThread);
			if (!listener.isAcceptable()) {
				stopAccept();
				setState(CONNECTED);
			}
		}

	}

	private void connectionFailed() {
		if (!disposingFlg) {
			start();
		}
	}

	private String getConnectCode() {
		String sub = listener.getAppCode() + "----";
		String appcode = sub.substring(0, 4);
		String version = String.format("%04d", listener.getVersion());
		return appcode + version;

	}

	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		private String mSocketType;

		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			mSocketType = secure ? "Secure" : "Insecure";

			try {
				if (secure) {
					tmp = device.createRfcommSocketToServiceRecord(
							MY_UUID_SECURE);
				} else {
					tmp = createInsecureRfcommSocketToServiceRecord(device);
				}
			} catch (IOException e) {
				Log.e(TAG, "Socket Type: " + mSocketType + "create() failed", e);
			}
			mmSocket = tmp;
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
		private BluetoothSocket createInsecureRfcommSocketToServiceRecord(BluetoothDevice device) {
			BluetoothSocket tmp = null;
			try {
				tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return tmp;
		}

		public void run() {

			setName("ConnectThread" + mSocketType + " state:" + mState);
			mAdapter.cancelDiscovery();
			try {
				mmSocket.connect();
				BufferedReader in = new BufferedReader(new InputStreamReader(mmSocket.getInputStream()));
				PrintWriter out = new PrintWriter(mmSocket.getOutputStream(), true);
				out.println(CMD_CONNECT + " " + getConnectCode());

				String line = in.readLine();
				if (line.length() >= 3 && line.substring(0, 3).equals(CMD_OK)) {
					if (line.length() >= 12 && line.substring(4, 12).equals(getConnectCode())) {
						if (line.length() >= 15) {
							memberIndex = Code64.decodeShort(line.substring(12, 15));
							Gdx.app.log(TAG, "guestIndex:" + memberIndex);
						}

					} else {
						cancel();
						listener.error(ComServiceListener.ERROR_WRONGAPP_SERVER, line);
						return;
					}
				} else {
					if (line.length() >= 3 && line.substring(0, 3).equals(CMD_NG)) {
						cancel();
						listener.error(ComServiceListener.ERROR_WRONGAPP_SERVER, line);
						return;
					} else {
						listener.error(ComServiceListener.ERROR_CONNECT, line);
						connectionFailed();
						return;
					}
				}

			} catch (Exception e) {
				Gdx.app.log(TAG, "ConnectThread error:" + e.toString());
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e(TAG, "unable to close() " + mSocketType + " socket during connection failure", e2);
				}
				listener.error(ComServiceListener.ERROR_EXCEPTION, "Connection Error.");
				connectionFailed();
				return;
			}

			synchronized (BtService.this) {
				mConnectThread = null;
			}

			initiative = false;

			connected(mmSocket, null, mmDevice, mSocketType);

		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect " + mSocketType + " socket failed", e);
			}
		}
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;
		private String mSocketType;

		public AcceptThread(boolean secure) {
			BluetoothServerSocket tmp = null;
			mSocketType = secure ? "Secure" : "Insecure";

			try {
				if (secure) {
					tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE,
							MY_UUID_SECURE);
				} else {
					tmp = listenUsingInsecureRfcommWithServiceRecord();
				}
			} catch (IOException e) {
				Log.e(TAG, "Socket Type: " + mSocketType + "listen() failed", e);
			}
			mmServerSocket = tmp;
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
		public BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord() {
			BluetoothServerSocket tmp = null;
			try {
				tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME_INSECURE, MY_UUID_INSECURE);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return tmp;
		}


		public void run() {
			setName("AcceptThread" + mSocketType);

			BluetoothSocket socket = null;

			if (mmServerSocket != null) {
				while (mState != CONNECTED || listener.isAcceptable()) {
					try {
						socket = mmServerSocket.accept();
					} catch (IOException e) {
						Log.e(TAG, "Socket Type: " + mSocketType + "accept() failed", e);
						break;
					}

					if (socket != null) {
						// The caller's first line is awaited without the lock, so a silent caller
						// holds up no start, stop, connect or sendTo.
						String line = "";
						if (mState == ACCEPTING) {
							try {
								BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
								line = in.readLine();
							} catch (Exception e) {
								log.error("Could not get socket code ", e);
							}
						}
						synchronized (BtService.this) {
							switch (mState) {
								case ACCEPTING:
									log.info("read:" + line);
									if (line == null) {
										line = "";
									}
									if (line.length() >= 3 && line.substring(0, 3).equals(CMD_PING)) {
										log.info("returnning Ping");
										returnPing(socket, line);
										log.info("returned");
										try {
											socket.close();
										} catch (Exception e) {
											log.error("Could not close socket", e);
										}
									} else if (line.length() >= 3 && line.substring(0, 3).equals(CMD_CONNECT)) {
										if (line.length() >= 12 && line.substring(4, 12).equals(getConnectCode())) {

											returnOK(socket, connectedDevices.size() + 1);
											connected(null, socket, socket.getRemoteDevice(), mSocketType);
										} else {
											listener.error(ComServiceListener.ERROR_WRONGAPP_CLIENT, line);
											returnNG(socket);
											if (line.length() >= 12) {
											}
										}
									}
									break;
								case CONNECTING:
									connected(socket, null, socket.getRemoteDevice(), mSocketType);
									break;
								case IDLE:
								case CONNECTED:
									try {
										socket.close();
									} catch (IOException e) {
										Log.e(TAG, "Could not close unwanted socket", e);
									}
									break;
							}
						}
					}
				}
			}

		}

		public void cancel() {
			try {
				if (mmServerSocket != null)
					mmServerSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "Socket Type" + mSocketType + "close() of server failed", e);
			}
		}
	}

	public void setScan(boolean isScan) {
		if (isScan) {
			setState(SCANNING);
		} else if (getState() == SCANNING) {
			setState(READY);
			if (listener != null) {
				listener.receive(Communicator.COMMAND_FINISHSCAN, 0, 0, 0, null);
			}
		}

	}

	@Override
	public List<ComDevice> getDeviceList() {
		return deviceList;
	}

	@Override
	public void pause() {

		stop();
	}

	@Override
	public void resume() {
		if (mAdapter.isEnabled()) {
			start();
		}
	}

	@Override
	public void dispose() {
		disposingFlg = true;
		stop();
		try {
			if (mState == CONNECTING) {
				mAdapter.cancelDiscovery();
			}
		} catch (Exception e) {
			Gdx.app.error(TAG, "error cancelDiscovery.", e);
		}
	}

	public static void setInstanceState(int state) {
		if (instance != null)
			instance.setState(state);
	}

	private static final int IDLE = 0;
	private static final int READY = 1;
	private static final int ACCEPTING = 2;
	private static final int SCANNING = 3;
	private static final int CONNECTING = 10;
	private static final int CONNECTED = 15;

	@Override
	public void updateState() {
		switch (mState) {
			case IDLE:
				if (mAdapter.isDiscovering()) {
					setState(SCANNING);
				} else if (mAdapter.isEnabled()) {
					setState(READY);
				}
				break;
			case READY:

				if (!mAdapter.isEnabled()) {
					setState(IDLE);
				}

				if (mAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					setState(ACCEPTING);
					discoverable = true;
				} else if (mAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
					setState(ACCEPTING);
					discoverable = false;
				} else if (mAdapter.isDiscovering()) {
					setState(SCANNING);
				} else {
					Gdx.app.log(TAG, "scanmode : " + mAdapter.getScanMode());
				}

				break;
			case ACCEPTING:
				if (mAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					discoverable = true;
				} else if (mAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
					discoverable = false;
				}
				break;
			case SCANNING:
				if (!mAdapter.isDiscovering()) {
					setState(ACCEPTING);
				}
				break;
			case CONNECTING:
				break;
			case CONNECTED:
				if (getConnectedNum() == 0)
					stopConnected();
				break;
		}
	}

	private synchronized void stopConnected() {
		for (ConnectedThread mConnectedThread : mConnectedThreads) {
			if (mConnectedThread != null) {
				mConnectedThread.cancel();
			}
		}
		mConnectedThreads.clear();
		setState(IDLE);
	}

	boolean discoverable;

	@Override
	public boolean isDiscoverable() {
		return discoverable;
	}

	private void returnPing(BluetoothSocket socket, String line) {
		try {
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println(line);
		} catch (Exception e) {
			log.error("error return ping");
		}
	}

	private void returnOK(BluetoothSocket socket, int guestIndex) {
		try {
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println(CMD_OK + " " + getConnectCode() + Code64.encodeShort((short) guestIndex).toString());
		} catch (Exception e) {
			Gdx.app.error(TAG, "error return OK ");
		}
	}

	private void returnNG(BluetoothSocket socket) {
		try {
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println(CMD_NG + " " + getConnectCode());
		} catch (Exception e) {
			Gdx.app.error(TAG, "error return OK ");
		}
	}

	@Override
	public boolean isHost() {
		return initiative;
	}

	public ComDevice getSelfBtDevice() {
		return new ComDevice(false, mAdapter.getName(), mAdapter.getAddress());
	}

	@Override
	public void connect() {

	}

	@Override
	public String getUniqueId() {
		return mAdapter.getAddress();
	}

	@Override
	public boolean isAvailable() {
		return mAdapter.isEnabled();
	}

	@Override
	public ArrayList<ComDevice> getConnectedDevices() {
		return connectedDevices;
	}

	@Override
	public int getGuestIndex() {
		return memberIndex;
	}

	@Override
	public synchronized int getConnectedNum() {
		int count = 0;
		for (ConnectedThread mConnectedThread : mConnectedThreads) {
			if (mConnectedThread != null) {
				if (mConnectedThread.isConnected())
					count++;
			}
		}
		return count;
	}

	@Override
	public void stopAccept() {
		if (mInsecureAcceptThread != null) {
			mInsecureAcceptThread.cancel();
			mInsecureAcceptThread = null;
		}
		if (getConnectedNum() > 0)
			setState(CONNECTED);
	}

	@Override
	public void setReliable(boolean flg) {
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		private final BufferedReader mmIn;
		private static final int MAX_BUFFSIZE = 4096;
		private Charset charset = Charset.forName("UTF-8");
		private CharBuffer sendbuf = CharBuffer.allocate(MAX_BUFFSIZE);
		private CharBuffer readbuf = CharBuffer.allocate(MAX_BUFFSIZE);
		private boolean canceled = false;
		private int connectIndex = 0;


		public ConnectedThread(BluetoothSocket socket, String socketType, int index) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
			connectIndex = index;
			canceled = false;
			mmIn = new BufferedReader(new InputStreamReader(mmInStream));
		}

		public void run() {
			if (initiative) {

			}

			listener.receive(Communicator.COMMAND_CONNECTED, connectIndex, 0, -1, null);

			while (true) {
				try {
					// A message that the last read left unfinished stays at the front of readbuf.
					int len = mmIn.read(readbuf);
					if (len <= 0) {
						if (!canceled)
							listener.receive(Communicator.COMMAND_DISCONNECTED, connectIndex, 0, -1, null);
						break;
					}
					readbuf.flip();
					CharBuffer cbuf = readbuf.duplicate();
					cbuf.position(cbuf.limit());
					cbuf.mark();
					cbuf.flip();

					// Decode every message framed by a start (STX) and an end (ETX) character
					while (cbuf.position() < cbuf.limit()) {

						if (cbuf.charAt(0) == '\u0002')
							cbuf.mark();
						if (cbuf.charAt(0) == '\u0003') {
							int pos = cbuf.position();
							try {
								cbuf.reset();
							} catch (InvalidMarkException e) {
								// An end with no start before it frames nothing.
							}
							if (pos > cbuf.position()) {
								Utility.decode(cbuf.slice().toString(), listener);
							}
							cbuf.position(pos);
							readbuf.position(pos + 1);
						}
						cbuf.get();
					}
					readbuf.compact();
					cbuf.reset();
					if (cbuf.limit() == cbuf.position()) {

					}

				} catch (InvalidMarkException e) {

				} catch (Exception e) {
					Log.e(TAG, "Exception disconnected", e);
					if (!canceled)
						listener.receive(Communicator.COMMAND_DISCONNECTED, connectIndex, 0, -1, null);
					break;
				}
				if (canceled)
					break;
			}
			if (!canceled)
				cancel();
			if (getConnectedNum() == 0)
				setState(IDLE);
		}

		/**
		 * Write to the connected OutStream.
		 */
		public synchronized int sendTo(int command, int startpt, int endpt, int seq, String body) {
			if (isConnected()) {
				Utility.encode(sendbuf, command, startpt, endpt, seq, body);

				try {
					ByteBuffer bytes = charset.encode(sendbuf);
					mmOutStream.write(bytes.array(), 0, bytes.limit());
					mmOutStream.flush();
					return 0;
				} catch (SocketException se) {
				} catch (IOException e) {
				}catch(Exception e){
					Log.d(TAG,"Exception during write",e);
				}
			}
			return -1;
		}

		public synchronized boolean isConnected() {
			return !canceled && mmSocket != null;
		}

		public void cancel() {
			canceled = true;
			try {
				if (mmSocket != null)
					mmSocket.close();
				if (mmIn != null) {
					try {
						mmIn.close();
					} catch (Exception e) {
					}
				}
				if (mmInStream != null) {
					try {
						mmInStream.close();
					} catch (Exception e) {
					}
				}
				if (mmOutStream != null) {
					try {
						mmOutStream.close();
					} catch (Exception e) {
					}
				}


			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}
}
