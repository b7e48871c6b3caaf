package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for AdMob's interstitial ad. No ad is fetched: a load with an ad unit id is posted to
 * the listener as loaded (dogpkeep()) a second later; showing a loaded ad (ifgpkeep()) uses it up and closes it
 * (forgpkeep()).
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(adUnitId)) {
                    loaded = true;
                    listener.dogpkeep();
                }
            }
        }, RewardedVideoAd.LOAD_MILLIS);
    }

    /** Whether an ad is loaded. */
    public boolean dogpkeep() {
        return loaded;
    }

    /** Shows the loaded ad; the user closes it at once. */
    public void ifgpkeep() {
        loaded = false;
        listener.forgpkeep();
    }
}
