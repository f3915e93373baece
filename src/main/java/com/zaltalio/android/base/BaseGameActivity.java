/*
 * Runs a libGDX game in an Android activity and lays optional Android views over it: a bottom
 * banner, a chat dialog and a Bluetooth device dialog. The constructor picks the helper for the
 * multiplayer mode, and onCreate builds the layout, sets the helper up, places the banner and
 * attaches the chat listener. Lifecycle callbacks pass on to the helper and the banner. The game
 * reaches the Android side through sendEventMsg, which queues work on the GameHandler, and updates
 * go back to the game through Gdx.app.postRunnable. Bluetooth and the communicator are
 * process-wide singletons released in onDestroy.
 */
package com.zaltalio.android.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zaltalio.android.AndroidEvents;
import com.zaltalio.android.IActivityRequestHandler;
import com.zaltalio.android.base.helper.RealtimeMultiplayerHelper;
import com.zaltalio.android.base.helper.TurnBasedMultiplayerHelper;
import com.zaltalio.android.base.net.BluetoothUtility;
import com.zaltalio.android.base.net.BtService;
import com.zaltalio.android.base.net.RtmComService;
import com.zaltalio.baseframe.BaseGame;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.IGameCallbacks;
import com.zaltalio.baseframe.MatchData;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.CommunicatorMessageListener;
import com.zaltalio.playshogi2.R;

/**
 * Hosts a libGDX game beside the Android views (info panel, banner, chat and device dialogs) and
 * carries the game's requests to them through a GameHandler on the UI thread.
 */
public abstract class BaseGameActivity extends AndroidApplication implements IActivityRequestHandler {

	protected String mUnitId;
	private boolean mSmartBanner;
	private BaseGameHelper mGameHelper;
	private GameHandler mGameHandler;
	private AdView mAdView;
	private MessageDialog mMessageDialog;
	private DeviceDialog mDeviceDialog;

	/**
	 * @param multiplayerMode BaseGame.MULTIPLAYER_NONE, _TURNBASED or _REALTIME
	 */
	public BaseGameActivity(int multiplayerMode) {
		// Runs before onCreate, so the helper exists when setup is called there; MULTIPLAYER_NONE
		// and any unknown value get the plain BaseGameHelper.
		switch (multiplayerMode) {
		case BaseGame.MULTIPLAYER_TURNBASED:
			mGameHelper = new TurnBasedMultiplayerHelper(this);
			break;
		case BaseGame.MULTIPLAYER_REALTIME:
			mGameHelper = new RealtimeMultiplayerHelper(this);
			break;
		default:
			mGameHelper = new BaseGameHelper(this);
			break;
		}
	}

	protected abstract boolean isAd();

	protected abstract ApplicationListener getGame();

	protected abstract IGameCallbacks getGameCallback();

	protected boolean isAutoSignIn() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		RelativeLayout layout = findViewById(R.id.RelativeLayout1);
		// Index 0 puts the game's view first, so the banner added later is drawn over it.
		layout.addView(initializeForView(getGame(), new AndroidApplicationConfiguration()), 0);

		// Gdx.app exists from here on, which the settings behind isAutoSignIn need.
		mGameHelper.setup(isAutoSignIn());

		// mUnitId and mSmartBanner must already be set, by a subclass and setSmartBanner, when
		// super.onCreate reaches this point.
		if (isAd()) {
			mAdView = AdViewBuilder.build(this, mUnitId, mSmartBanner);
			AdSize size = mAdView.getAdSize();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					size.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dp(size.getWidth()), dp(size.getHeight()));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(mAdView, params);
			mAdView.loadAd(AdViewBuilder.generateAdRequest());
		}
		// Keeps a handler already given through setGameHandler before onCreate.
		if (mGameHandler == null) {
			mGameHandler = new GameHandler(this, mGameHelper);
		}
		// Chat lines from the other side reach the message dialog as 12230.
		CommunicatorManager.getInstance().getCommunicator().setMessageListener(new CommunicatorMessageListener() {
			@Override
			public int receiveMessage(int fnum, int tonum, int idx, String msg) {
				// fnum and idx travel as the message's two int arguments and msg as its object.
				sendEventMsg(AndroidEvents.MESSAGE_NEWMESSAGE, fnum, idx, msg);
				return 0;
			}
		});
	}

	private int dp(int value) {
		// Scales by the display density; 50 dp on a density of 2.0 gives 100 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The helper starts after the activity and stops before it in onStop, so auto sign-in
		// connects only while the activity is started.
		mGameHelper.onStart();
	}

	@Override
	protected void onStop() {
		mGameHelper.onStop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Pausing before super.onPause and resuming after super.onResume keeps the ad inactive
		// whenever the activity is.
		if (mAdView != null) mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) mAdView.resume();
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) mAdView.destroy();
		// Drops the Bluetooth receivers and any running discovery, then disposes the shared
		// communicator.
		BluetoothUtility.getInstance(this).dispose();
		CommunicatorManager.getInstance().getCommunicator().dispose();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, such as REQUEST_ENABLE_BT from the Bluetooth request, goes to the helper;
		// the base helper ignores them all.
		mGameHelper.onActivityResult(requestCode, resultCode, data);
	}

	public BaseGameHelper getGameHelper() {
		return mGameHelper;
	}

	public void setGameHandler(GameHandler handler) {
		mGameHandler = handler;
	}

	public void setSmartBanner(boolean smartBanner) {
		mSmartBanner = smartBanner;
	}

	public View getDefaultAdView() {
		return mAdView;
	}

	public void lockOrientation() {
		AndroidUtils.lockOrientation(this);
	}

	/** @param screenMode 0 follows the sensor, 1 portrait, 2 landscape */
	public void lockOrientation(int screenMode) {
		switch (screenMode) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}
	}

	/** Called from any thread; the GameHandler runs it on the UI thread. */
	@Override
	public void sendEventMsg(int eventID, int param1, int param2, Object param3) {
		// eventID becomes the Message's what, and the three params become its arg1, arg2 and obj,
		// for the GameHandler to read back.
		mGameHandler.sendMessage(mGameHandler.obtainMessage(eventID, param1, param2, param3));
	}

	@Override
	public int getInviationCount() {
		// Reads the helper's field directly; it changes through updateInvitationCount.
		return mGameHelper.mInvitationCount;
	}

	@Override
	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo gives null on a device without Wi-Fi, which counts as not connected.
		return wifi != null && wifi.isConnected();
	}

	@Override
	public MatchInfo getMatchInfo() {
		return mGameHelper.getMatchInfo();
	}

	/** 2 Bluetooth, 10 Google Play; otherwise the service in use. */
	@Override
	public ComService getComService(int service) {
		switch (service) {
		case ComService.SERVICE_BLUETOOTH:
			return BtService.getInstance();
		case ComService.SERVICE_GOOGLE_PLAY:
			// Makes a new wrapper on each call, while Bluetooth returns one shared instance; the
			// cast holds only for an activity built in MULTIPLAYER_REALTIME mode.
			return new RtmComService((RealtimeMultiplayerHelper) mGameHelper);
		default:
			return CommunicatorManager.getInstance().getCommunicator().getComService();
		}
	}

	@Override
	public ComDevice getBtDevice() {
		return BtService.getInstance().getSelfBtDevice();
	}

	/** A turn-based match's new state; null when no match is left. */
	public void transitionState(MatchInfo info) {
		// Fills the helper's existing MatchInfo rather than replacing it; a null info copies a new
		// empty MatchInfo into it.
		getMatchInfo().copy(info != null ? info : new MatchInfo());
		// The callback runs on the game's thread, not the caller's, and reads the match info at
		// that time.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				getGameCallback().updateMatchInfo(getMatchInfo());
			}
		});
	}

	/** The match data the game set up. */
	public MatchData initMatchData() {
		return getMatchInfo().getMatchData();
	}

	public void showAdView() {
		if (mAdView != null) mAdView.setVisibility(View.VISIBLE);
	}

	public void hideAdView() {
		if (mAdView != null) mAdView.setVisibility(View.GONE);
	}

	public void reloadAdView() {
		if (mAdView != null) mAdView.loadAd(AdViewBuilder.generateAdRequest());
	}

	/** No address for it is in the code, and nothing sends 10001. */
	public void openThresholdJp() {
	}

	private MessageDialog getMessageDialog() {
		// Created on first use and then reused; hideMessageDialog never creates one.
		if (mMessageDialog == null) mMessageDialog = new MessageDialog(this);
		return mMessageDialog;
	}

	public void showMessageDialog() {
		getMessageDialog().show();
	}

	public void hideMessageDialog() {
		if (mMessageDialog != null) mMessageDialog.dismiss();
	}

	public void resetMessageDialog() {
		getMessageDialog().reset();
	}

	/** A chat line from participant from, with the sender's message index idx. */
	public void pushMessage(int from, int idx, String msg) {
		getMessageDialog().pushMessage(true, idx, msg);
	}

	public void setupBluetootDevice() {
		// Must run before a search for unpaired devices, or neither the found devices nor the
		// search's end arrive.
		BluetoothUtility.getInstance(this).setup();
	}

	public void bluetoothScan(boolean paired, boolean unpaired) {
		BluetoothUtility.getInstance(this).scan(paired, unpaired);
	}

	public void bluetoothScan(boolean paired) {
		// true lists only the bonded devices and reports the end at once; false searches only for
		// unpaired ones.
		bluetoothScan(paired, !paired);
	}

	public void cancelScan() {
		BluetoothUtility.getInstance(this).stopScan();
	}

	public void showDeviceDialog() {
		// One dialog is kept and reset before each showing.
		if (mDeviceDialog == null) mDeviceDialog = new DeviceDialog(this);
		mDeviceDialog.reset();
		mDeviceDialog.show();
	}
}
