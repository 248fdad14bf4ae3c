// Stand-in for the Google Mobile Ads SDK: the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
