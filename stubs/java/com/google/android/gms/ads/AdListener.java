// Stand-in for the Google Mobile Ads SDK: ad lifecycle callbacks. The stand-in network has no
// ads, so it never calls these itself; a test may call them on a listener it holds.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
