package com.zaltalio.android.base.net;

import android.content.Context;

/**
 * Finds Bluetooth devices for BtService's device list. One instance per process; it keeps the
 * application context for its receivers.
 */
public class BluetoothUtility {
	private static BluetoothUtility instance;
	private final Context context;

	private BluetoothUtility(Context context) {
		this.context = context;
	}

	public static synchronized BluetoothUtility getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothUtility(context.getApplicationContext());
		}
		return instance;
	}

	/** Registers the receivers; the device search itself is the Bluetooth issue's. */
	public void setup() {
	}

	/** Lists the paired devices and/or searches for unpaired ones. */
	public void scan(boolean paired, boolean unpaired) {
	}

	public void stopScan() {
	}

	public void dispose() {
	}
}
