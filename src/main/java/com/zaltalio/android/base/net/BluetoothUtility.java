package com.zaltalio.android.base.net;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.LocalService;

import java.util.List;

/**
 * Finds Bluetooth devices for BtService's device list: the bonded ones and those a discovery finds.
 * One instance per process; it keeps the application context for its receivers.
 */
public class BluetoothUtility {
	private static BluetoothUtility instance;
	private final Context context;
	private final BluetoothAdapter adapter;
	private boolean registered;
	/** A search started here runs; its end goes to BtService. */
	private boolean scanning;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE), false);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				finishScan();
			}
		}
	};

	private BluetoothUtility(Context context) {
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public static synchronized BluetoothUtility getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothUtility(context.getApplicationContext());
		}
		return instance;
	}

	/** Registers the receivers for found devices and the discovery's end. */
	public void setup() {
		if (!registered) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}

	/** Lists the paired devices and/or searches for unpaired ones; BtService is scanning (3) meanwhile. */
	public void scan(boolean paired, boolean unpaired) {
		if (paired) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				addDevice(device, true);
			}
		}
		boolean discovering = unpaired && adapter.startDiscovery();
		scanning = true;
		BtService.getInstance().setScan(true);
		if (!discovering) {
			finishScan();
		}
	}

	/** Ends the search without reporting it. */
	public void stopScan() {
		scanning = false;
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
	}

	public void dispose() {
		stopScan();
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	private void addDevice(BluetoothDevice device, boolean paired) {
		List<ComDevice> list = BtService.getInstance().getDeviceList();
		for (ComDevice d : list) {
			if (d.address.equals(device.getAddress())) {
				return;
			}
		}
		list.add(new ComDevice(paired, device.getName(), device.getAddress()));
	}

	/**
	 * BtService reports the end (onFinishScan) only from the scanning state, which its poll leaves
	 * for accepting (2) as soon as the adapter stops discovering: it is put back first.
	 */
	private void finishScan() {
		if (scanning) {
			scanning = false;
			BtService service = BtService.getInstance();
			if (service.getState() == LocalService.STATE_LISTEN) {
				BtService.setInstanceState(LocalService.STATE_SCAN);
			}
			service.setScan(false);
		}
	}
}
