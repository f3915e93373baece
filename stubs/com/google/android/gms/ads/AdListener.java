// Stand-in for the AdMob SDK (ads are not rebuilt): the listener of an ad's events; the interstitial
// stand-in calls onAdClosed once its dialog is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
