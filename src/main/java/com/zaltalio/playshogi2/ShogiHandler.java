package com.zaltalio.playshogi2;

import android.os.Message;

import com.zaltalio.android.base.BaseGameActivity;
import com.zaltalio.android.base.BaseGameHelper;
import com.zaltalio.android.base.GameHandler;

/**
 * Adds info panel, interstitial and help actions on top of the base message handling.
 */
public class ShogiHandler extends GameHandler {
	private static final String TAG = "HanafudaHandler";
	private static final boolean D = false;


	public ShogiHandler(BaseGameActivity activity, BaseGameHelper gameHelper) {
		super(activity, gameHelper);
	}

	@Override
	public void handleMessage(Message msg) {

		try {
			// The base handler runs first for every message, and any exception here or below is
			// only logged.
			super.handleMessage(msg);

			switch (msg.what) {
			case 40:      ((MainActivity)getActivity()).showInfo(true); break;
			case 42:      ((MainActivity)getActivity()).showInfo(false); break;

			case 50:          ((MainActivity)getActivity()).showBigAd();      break;
			case 60:           ((MainActivity)getActivity()).showHelp();      break;

			default: break;
			}
		} catch(Exception ex) { ex.printStackTrace(); }
	};




}
