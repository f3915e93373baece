/*
 * Routes requests from game code to the activity and the Google Play helper. Each Message.what
 * constant selects one call, and arg1, arg2 and obj carry its parameters. The constructor relies
 * on Handler's no-argument form, so messages are handled on the looper of the thread that created
 * the handler. That thread should be the main thread, because many cases touch dialogs, ads and
 * screen orientation. Codes that are not listed are passed on to Handler's own handling.
 */
package com.zaltalio.android.base;

import android.os.Handler;
import android.os.Message;

import com.zaltalio.android.AndroidEvents;
import com.zaltalio.android.base.helper.RealtimeMultiplayerHelper;

public class GameHandler extends Handler {

	BaseGameActivity activity;
	/**
	 * Receives every GOOGLEPLAY_ code; the real-time send case also requires this helper to be a
	 * RealtimeMultiplayerHelper.
	 */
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
		// Senders must fill the fields each case reads, since obj is cast to String without a
		// check.
		switch (msg.what) {
		// BaseGameActivity
		case AndroidEvents.APPLICATION_FINISH:
			activity.finish();
			break;
		case AndroidEvents.ORIENTATION_LOCK:
			AndroidUtils.lockOrientation(activity);
			break;
		case AndroidEvents.ORIENTATION_UNLOCK:
			AndroidUtils.unlockOrientation(activity);
			break;

		case AndroidEvents.ADVIEW_SHOW:
			activity.showAdView();
			break;
		case AndroidEvents.ADVIEW_HIDE:
			activity.hideAdView();
			break;
		case AndroidEvents.ADVIEW_RELOAD:
			activity.reloadAdView();
			break;
		case AndroidEvents.OPEN_THRESHOLDJP:
			activity.openThresholdJp();
			break;
		case AndroidEvents.MESSAGE_SHOW:
			activity.showMessageDialog();
			break;
		case AndroidEvents.MESSAGE_HIDE:
			activity.hideMessageDialog();
			break;
		case AndroidEvents.MESSAGE_RESET:
			activity.resetMessageDialog();
			break;

		case AndroidEvents.BLUETOOTH_SETUP:
			activity.setupBluetootDevice();
			break;

		// Text message
		case AndroidEvents.MESSAGE_NEWMESSAGE:
			// arg1 and arg2 are passed as two ints, and obj must be the message text as a String.
			activity.pushMessage(msg.arg1, msg.arg2, (String)msg.obj);
			break;

		// BluetoothUtility
		case AndroidEvents.BLUETOOTH_ENABLE:
			AndroidUtils.requestBluetooth(activity);
			break;
		case AndroidEvents.BLUETOOTH_SCAN:
			// The three scan codes differ only in the arguments they pass to bluetoothScan.
			activity.bluetoothScan(true, true);
			break;
		case AndroidEvents.BLUETOOTH_SCANPAIRED:
			activity.bluetoothScan(true);
			break;
		case AndroidEvents.BLUETOOTH_SCANUNPAIRED:
			activity.bluetoothScan(false);
			break;
		case AndroidEvents.BLUETOOTH_CANCELSCAN:
			activity.cancelScan();
			break;
		case AndroidEvents.BLUETOOTH_SETDISCOVERABLE:
			AndroidUtils.discoverableBluetooth(activity);
			break;
		case AndroidEvents.BLUETOOTH_DEVICELIST:
			activity.showDeviceDialog();
			break;
		
		// BaseGameHelper
		case AndroidEvents.GOOGLEPLAY_SIGN_IN:
			gameHelper.beginUserInitiatedSignIn();
			break;
		case AndroidEvents.GOOGLEPLAY_SIGN_OUT:
			gameHelper.signOut();
			break;
		case AndroidEvents.GOOGLEPLAY_QUICKMATCH:
			// arg1 is the only value the quick match call receives.
			gameHelper.startQuickGame(msg.arg1);
			break;
		case AndroidEvents.GOOGLEPLAY_SHOW_INVITATIONS:
			gameHelper.showInvitation();
			break;
		case AndroidEvents.GOOGLEPLAY_SELECT_PLAYERS:
			gameHelper.selectPlayer();
			break;
		case AndroidEvents.GOOGLEPLAY_LOOKAT_MATCHES:
			gameHelper.lookAtMatches();
			break;
		case AndroidEvents.GOOGLEPLAY_MATCH_FINISH:
			gameHelper.quitMatch();
			break;
		case AndroidEvents.GOOGLEPLAY_MATCH_LEAVE:
			gameHelper.leaveMatch();
			break;
		case AndroidEvents.GOOGLEPLAY_INVITATION_COUNT:
			gameHelper.loadInvitations();
			break;
		case AndroidEvents.GOOGLEPLAY_MATCH_LOAD:
			gameHelper.loadMatch();
			break;
		case AndroidEvents.GOOGLEPLAY_MATCH_CANCEL:
			gameHelper.cancelMatch();
			break;
		case AndroidEvents.GOOGLEPLAY_MATCH_DISMISS:
			gameHelper.dismissMatch();
			break;
		case AndroidEvents.GOOGLEPLAY_MATCH_REMATCH:
			gameHelper.rematch();
			break;
		case AndroidEvents.GOOGLEPLAY_LEADERBOAD_SUBMIT_SCORE:
			// obj must be a String and arg1 is the submitted amount; the achievement increment
			// below reads its fields the same way.
			gameHelper.submitScore((String)msg.obj, msg.arg1);
			break;
		case AndroidEvents.GOOGLEPLAY_ACHIEVEMENTS_INCREMENT:
			gameHelper.incrementAchievement((String)msg.obj, msg.arg1);
			break;
		case AndroidEvents.GOOGLEPLAY_ACHIEVEMENTS_UNLOCK:
			gameHelper.unlockAchievement((String)msg.obj);
			break;
		case AndroidEvents.GOOGLEPLAY_LEADERBOAD:
			gameHelper.showLeaderboad((String)msg.obj);
			break;
		case AndroidEvents.GOOGLEPLAY_ACHIVEMENT:
			gameHelper.showAchievements();
			break;

		// RealTimeMultiplayerHelper
		case AndroidEvents.GOOGLEPLAY_MATCH_RTM_SENDALL: {
			((RealtimeMultiplayerHelper)gameHelper).sendMessageToAll(
							(String)msg.obj, true);	
			// The cast above throws ClassCastException unless the helper is a
			// RealtimeMultiplayerHelper; obj is sent to all participants with the flag set to
			// true.
			break;
		}
		case AndroidEvents.GOOGLEPLAY_MATCH_RTM_SENDTO:
			break;

		default:
			// Codes not handled above go to Handler's default handleMessage.
			super.handleMessage(msg);
			break;
		}
	}
}
