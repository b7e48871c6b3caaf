package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Stand-in for AdMob's entry point. Ads are not served here: see RewardedVideoAd. */
public class MobileAds {

    /** Initialize with the app's AdMob id. */
    public static void dogpkeep(Context context, String appId) {
        Log.i("MobileAds", "initialize(" + appId + ")");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
