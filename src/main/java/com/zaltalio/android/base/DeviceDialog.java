/*
 * Shows a list of Bluetooth devices from BtService and, when the user taps one, asks the
 * communicator's service to connect to that device's address and then closes. The adapter is built
 * over the list returned by BtService.getDeviceList(), so reset() only asks it to redraw. The
 * layout is inflated at 80% of the activity's visible frame. Dismissing stops a scan that is still
 * running, and openedDeviceDialog records whether the dialog is on screen.
 */
package com.zaltalio.android.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalio.android.base.net.BluetoothUtility;
import com.zaltalio.android.base.net.BtService;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.LocalService;
import com.zaltalio.playshogi2.R;

import java.util.List;

public class DeviceDialog extends Dialog implements View.OnClickListener {

	BaseGameActivity mActivity;
	GameState gs;
	ComDeviceAdapter adapter;
	ListView deviceListView;

	/**
	 * True from show() until the dismiss listener clears it.
	 */
	boolean openedDeviceDialog;
	Communicator com;

	public DeviceDialog(BaseGameActivity activity) {
		super(activity.getContext());
		mActivity = activity;
		gs = GameState.getInstance();
		// Read once here; onItemClick later casts this communicator's service to BtService.
		com = CommunicatorManager.getInstance().getCommunicator();
		BtService btService = BtService.getInstance();
		// Built in the constructor, before onCreate, so one adapter instance is kept across every
		// show and dismiss.
		adapter = new ComDeviceAdapter(this.getContext(),
				btService.getDeviceList());
	}

	public void reset() {
		BtService.getInstance();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void show() {
		super.show();
		// The first super.show() runs onCreate, so deviceListView is assigned by this point.
		deviceListView.setAdapter(adapter);
		openedDeviceDialog = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView inside this call fires onContentChanged, which must look up the list
		// itself because deviceListView is not assigned yet.
		setLayoutWithSize(R.layout.device_dialog);

		setTitle(R.string.device_dialog_title);

		deviceListView = findViewById(R.id.listViewDevice);
		setCanceledOnTouchOutside(true);

		deviceListView.setAdapter(adapter);

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				BtService btService = BtService.getInstance();
				// stopScan is called only when the service is still in the scan state.
				if (btService.getState() == LocalService.STATE_SCAN)
					BluetoothUtility.getInstance(mActivity).stopScan();
				openedDeviceDialog = false;
			}
		});

		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 対象の端末と接続する
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast below requires the active communicator service to be a BtService; the
				// device's address goes after a "0\n" prefix in the string passed to connect.
				ComDevice device = adapter.getItem(position);
				((BtService) com.getComService()).connect("0\n"
						+ device.address);
				// Dismissing here also runs the dismiss listener, which stops any scan still
				// running.
				dismiss();
			}
		});
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// The ListView shows this view instead of rows whenever the adapter is empty.
		View empty = findViewById(R.id.empty);
		ListView list = findViewById(R.id.listViewDevice);

		list.setEmptyView(empty);
	}

	@Override
	public void onClick(View v) {
	}

	public void setLayoutWithSize(int layoutId) {
		Rect displayRectangle = new Rect();
		Window window = mActivity.getWindow();

		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layoutId, null);

		// Example: a 1080x1920 visible frame gives a minimum size of 864x1536.
		layout.setMinimumWidth((int) (displayRectangle.width() * 0.8f));
		layout.setMinimumHeight((int) (displayRectangle.height() * 0.8f));

		setContentView(layout);
	}

	/**
	 * Renders each ComDevice into the chat_item row layout, using its three labels for the
	 * address, a paired marker and the device name.
	 */
	public class ComDeviceAdapter extends ArrayAdapter<ComDevice> {
		private LayoutInflater inflater;
		private String _myName;
		private int _myId;
		private String _opponentName;
		private static final String TAG = "ComDeviceAdapter";
		private static final boolean D = false;

		// コンストラクタ
		public ComDeviceAdapter(Context context, List<ComDevice> objects) {
			this(context, 0, objects);
		}

		public ComDeviceAdapter(Context context, int textViewResourceId,
				List<ComDevice> objects) {
			super(context, textViewResourceId, objects);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 特定の行(position)のデータを得る
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; its labels are cached in a
			// ViewHolder tag so that later reuse skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chat_item, null);

				holder.lbl_user = convertView
						.findViewById(R.id.lbl_user);
				holder.lbl_timestamp = convertView
						.findViewById(R.id.lbl_timestamp);
				holder.lbl_message = convertView
						.findViewById(R.id.lbl_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ComDevice device = this.getItem(position);
			// A null item leaves the recycled row's previous text in place.
			if (device != null) {
				holder.lbl_user.setText(device.address);
				holder.lbl_timestamp.setText(device.paired ? "Paired" : "");
				holder.lbl_message.setText(device.name);
			}
			return convertView;
		}

		class ViewHolder {
			TextView lbl_timestamp;
			TextView lbl_user;
			TextView lbl_message;
		}
	}
}
