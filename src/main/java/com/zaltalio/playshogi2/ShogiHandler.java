/*
 * Routes UI messages for the shogi activity. The base GameHandler handles each message first, then
 * four shogi event codes are dispatched to showInfo(true), showInfo(false), showBigAd and showHelp
 * on the owning MainActivity.
 */
package com.zaltalio.playshogi2;

import android.os.Message;

import com.zaltalio.android.base.BaseGameActivity;
import com.zaltalio.android.base.BaseGameHelper;
import com.zaltalio.android.base.GameHandler;
import com.zaltalio.playshogi.ShogiEvents;

public class ShogiHandler extends GameHandler {
	private static final String TAG = "HanafudaHandler";
	private static final boolean D = false;


	public ShogiHandler(BaseGameActivity activity, BaseGameHelper gameHelper) {
		super(activity, gameHelper);
	}

	@Override
	public void handleMessage(Message msg) {

		// Any exception is printed and dropped so message handling goes on, including a failed
		// cast when the activity is not a MainActivity.
		try {
			super.handleMessage(msg);

			switch (msg.what) {
			case ShogiEvents.EVENT_INFOMATION_SHOW: ((MainActivity)getActivity()).showInfo(true); break;
			case ShogiEvents.EVENT_INFOMATION_HIDE: ((MainActivity)getActivity()).showInfo(false); break;

			case ShogiEvents.EVENT_SHOW_BIG_AD: ((MainActivity)getActivity()).showBigAd();      break;
			case ShogiEvents.OPEN_SHOGI_HELP: ((MainActivity)getActivity()).showHelp();      break;

			default: break;
			}
		} catch(Exception ex) { ex.printStackTrace(); }
	};




}
