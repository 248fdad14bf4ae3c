// Stand-in for the Google Mobile Ads SDK: initialization does nothing, and there is one shared
// rewarded video object per process, so a test gets the same object the activity got and can
// play its listener's callbacks itself.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static final RewardedVideoAd REWARDED_VIDEO_AD = new NoRewardedVideoAd();

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED_VIDEO_AD;
    }

    /** Never loads; only keeps the latest listener so a test can reach it. */
    private static final class NoRewardedVideoAd implements RewardedVideoAd {
        private volatile RewardedVideoAdListener listener;

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public RewardedVideoAdListener getRewardedVideoAdListener() {
            return listener;
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
        }
    }
}
