/*
 * Lazily created, process-wide holder for the active Communicator and a connect address.
 * initialize sets the communicator and resets the address to empty. dispose releases the
 * communicator, and terminate also drops the instance, so the next getInstance builds a fresh one.
 * The Bluetooth and NFC methods do nothing here and return null or false.
 */
package com.zaltalio.baseframe;

import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Communicator;

public class CommunicatorManager {
	private static final String TAG = "CommunicatorManager";
	private Communicator communicator;
	private static CommunicatorManager _comManager;
	String connectAddress;

	public static CommunicatorManager getInstance() {
		// The field is read once outside the lock and again inside it, so when callers race, only
		// the first one creates the instance.
		CommunicatorManager manager = _comManager;
		if (manager == null) {
			synchronized (CommunicatorManager.class) {
				manager = _comManager;
				if (manager == null) {
					manager = new CommunicatorManager();
					_comManager = manager;
				}
			}
		}
		return manager;
	}

	public void initialize(Communicator coms) {
		connectAddress = "";
		communicator = coms;
	}
	

	public Communicator getCommunicator() {
		return communicator;
	}

	public void setConnectAddress(String val) {
		connectAddress = val;
	}

	public String getConnectAddress() {
		return connectAddress;
	}

	public void enableBluetooth() {

	}

	public void scanBtDevice(boolean needDiscoverable) {

	}

	public void cancelScanBtDevice() {

	}

	public void discoverableBt(int timeout) {

	}

	public ComDevice getBtDevice() {
		return null;

	}

	public boolean setupNfc() {
		return false;
	}

	public void dispose() {
		// A null check makes repeated dispose calls do nothing.
		if(communicator!=null)
		{
			communicator.dispose();
			communicator=null;
		}
	
	}

	public static void terminate() {
		if (_comManager != null) {
			_comManager.dispose();
			_comManager = null;
		}
	}

}
