/*
 * Static helpers that set an activity's requested orientation and open the system screens that
 * enable Bluetooth or make it discoverable.
 */
package com.zaltalio.android.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.zaltalio.android.base.net.BtService;

/**
 * Orientation and Bluetooth requests made on an activity.
 */
public class AndroidUtils {

	/** Fixes the orientation the screen has now. */
	public static void lockOrientation(Activity activity) {
		// Any orientation other than landscape, including square or undefined, locks to portrait.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public static void requestBluetooth(Activity activity) {
		// The answer comes back to the activity's onActivityResult under
		// BtService.REQUEST_ENABLE_BT.
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
				BtService.REQUEST_ENABLE_BT);
	}

	public static void discoverableBluetooth(Activity activity) {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks for 300 seconds of visibility; it is started without a request code, so no result
		// returns.
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		activity.startActivity(intent);
	}
}
