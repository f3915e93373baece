package com.zaltalio.android.base;

import android.os.Handler;
import android.os.Message;

import com.zaltalio.android.base.helper.RealtimeMultiplayerHelper;

/**
 * Maps msg.what codes to activity or helper calls. Each call runs on the looper of the thread that
 * created this handler.
 */
public class GameHandler extends Handler {

	BaseGameActivity activity;
	BaseGameHelper gameHelper;

	public GameHandler(BaseGameActivity activity, BaseGameHelper gameHelper) {
		this.activity = activity;
		this.gameHelper = gameHelper;
	}

	protected BaseGameActivity getActivity() {
		return activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int arg1, arg2;
		String str_value;
		// Cases that read msg.obj cast it to String. A non-String obj throws ClassCastException.
		switch (msg.what) {
		// BaseGameActivity
		case 19999:
			activity.finish();
			break;
		case 11500:
			AndroidUtils.lockOrientation(activity);
			break;
		case 11520:
			AndroidUtils.unlockOrientation(activity);
			break;

		case 12000:
			activity.showAdView();
			break;
		case 12001:
			activity.hideAdView();
			break;
		case 12010:
			activity.reloadAdView();
			break;
		case 10001:
			activity.openThresholdJp();
			break;
		case 12200:
			activity.showMessageDialog();
			break;
		case 12210:
			activity.hideMessageDialog();
			break;
		case 12240:
			activity.resetMessageDialog();
			break;

		case 12510:
			activity.setupBluetootDevice();
			break;

		// Text message
		case 12230:
			arg1 = msg.arg1;
			arg2 = msg.arg2;
			str_value = (String)msg.obj;
			// pushMessage receives arg1, arg2 and the string in that order.
			activity.pushMessage(arg1, arg2, str_value);
			break;

		// BluetoothUtility
		case 12520:
			AndroidUtils.requestBluetooth(activity);
			break;
		case 12525:
			activity.bluetoothScan(true, true);
			break;
		case 12530:
			activity.bluetoothScan(true);
			break;
		case 12535:
			activity.bluetoothScan(false);
			break;
		case 12540:
			activity.cancelScan();
			break;
		case 12550:
			AndroidUtils.discoverableBluetooth(activity);
			break;
		case 12560:
			activity.showDeviceDialog();
			break;
		
		// BaseGameHelper
		case 160001:
			gameHelper.beginUserInitiatedSignIn();
			break;
		case 160011:
			gameHelper.signOut();
			break;
		case 160044:
			arg1 = msg.arg1;
			gameHelper.startQuickGame(arg1);
			break;
		case 160024:
			gameHelper.showInvitation();
			break;
		case 160033:
			gameHelper.selectPlayer();
			break;
		case 160022:
			gameHelper.lookAtMatches();
			break;
		case 17010:
			gameHelper.quitMatch();
			break;
		case 17020:
			gameHelper.leaveMatch();
			break;
		case 18302:
			gameHelper.loadInvitations();
			break;
		case 17040:
			gameHelper.loadMatch();
			break;
		case 17050:
			gameHelper.cancelMatch();
			break;
		case 17060:
			gameHelper.dismissMatch();
			break;
		case 17070:
			gameHelper.rematch();
			break;
		case 17700:
			str_value = (String)msg.obj;
			arg1 = msg.arg1;
			gameHelper.submitScore(str_value, arg1);
			break;
		case 17600:
			str_value = (String)msg.obj;
			arg1 = msg.arg1;
			gameHelper.incrementAchievement(str_value, arg1);
			break;
		case 17610:
			str_value = (String)msg.obj;
			gameHelper.unlockAchievement(str_value);
			break;
		case 160077:
			str_value = (String)msg.obj;
			gameHelper.showLeaderboad(str_value);
			break;
		case 160066:
			gameHelper.showAchievements();
			break;

		// RealTimeMultiplayerHelper
		case 17500: {
			// This case requires gameHelper to be a RealtimeMultiplayerHelper, or the cast throws.
			str_value = (String)msg.obj;
			((RealtimeMultiplayerHelper)gameHelper).sendMessageToAll(
							str_value, true);	
			break;
		}
		// The code is consumed with no action, so it never reaches the default case.
		case 17502:
			break;

		// Unlisted codes fall through to Handler's own handleMessage.
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
