/*
 * Stand-in for the ads SDK's RewardedVideoAdListener, with its short-named calls.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);

    void i();

    void j();

    void O();

    void Q();

    void R();

    void W();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
