// Stand-in for the Google Mobile Ads SDK's AdMob adapter: an empty class used only as the key of
// an ad request's network extras bundle (e.g. "npa"="1" for non-personalized ads).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
