package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for AdMob's rewarded video ad. No ad is fetched: a load with an ad unit id is posted
 * to the listener as loaded (dogpkeep()) a second later, without one as failed to load; showing a loaded ad
 * (ifgpkeep()) uses it up, rewards the user and closes it (intgpkeep()).
 */
public class RewardedVideoAd {
    /** AdMob's "invalid request" error code. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;
    /** How long a load takes. */
    public static final long LOAD_MILLIS = 1000;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else {
                    loaded = true;
                    listener.dogpkeep();
                }
            }
        }, LOAD_MILLIS);
    }

    /** Shows the loaded ad; the user watches it to the end and closes it. */
    public void ifgpkeep() {
        loaded = false;
        listener.onRewarded(new RewardItem());
        listener.intgpkeep();
    }

    /** resume: no video plays here, so nothing to resume. */
    public void forgpkeep(Context context) {
    }

    /** pause: no video plays here, so nothing to pause. */
    public void ifgpkeep(Context context) {
    }

    /** destroy: the loaded ad is dropped. */
    public void dogpkeep(Context context) {
        loaded = false;
    }
}
