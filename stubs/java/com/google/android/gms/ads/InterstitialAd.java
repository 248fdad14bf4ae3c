// Stand-in for the Google Mobile Ads SDK: a full-screen ad that never loads. isLoaded() and
// isLoading() are always false, and show() does nothing, so the app opens its screens at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad ever arrives, so no listener callback follows. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
