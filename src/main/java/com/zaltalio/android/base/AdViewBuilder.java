/*
 * Makes the banner view and its ad requests, which BaseGameActivity uses to place, load and reload
 * its banner.
 */
package com.zaltalio.android.base;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds the banner view and the ad requests.
 */
public class AdViewBuilder {

	public static AdView build(Context context, String unitId, boolean smartBanner) {
		AdView adView = new AdView(context);
		// A smart banner spans the screen's width; otherwise the fixed-size standard banner is
		// used.
		adView.setAdSize(smartBanner ? AdSize.SMART_BANNER : AdSize.BANNER);
		adView.setAdUnitId(unitId);
		return adView;
	}

	public static AdRequest generateAdRequest() {
		return new AdRequest.Builder().build();
	}
}
