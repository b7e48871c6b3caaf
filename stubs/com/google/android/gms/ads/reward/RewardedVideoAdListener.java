package com.google.android.gms.ads.reward;

/**
 * Stand-in for AdMob's rewarded video listener (its hidden names as the callers spell them):
 * dogpkeep() is "loaded", intgpkeep() "closed". The stand-in calls no other hidden method.
 */
public interface RewardedVideoAdListener {
    void dogpkeep();

    void newgpkeep();

    void ifgpkeep();

    void forgpkeep();

    void intgpkeep();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
