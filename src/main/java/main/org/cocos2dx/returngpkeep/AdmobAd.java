/*
 * Shows rewarded video and interstitial ads for a Cocos2d-x Lua game and reports rewarded results
 * back to Lua by callback id. init must run before any other method, because it stores the
 * activity and creates both ad objects that the other methods dereference. showRewardedAd keeps
 * the Lua id in a static field. RewardedListener later answers that id with "0" on the GL thread,
 * or showRewardedAd answers "-1" at once when no ad is loaded, and in both cases the id is then
 * released. The lifecycle methods pass the activity on to the rewarded ad object.
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import main.org.cocos2dx.lua.GameActivity;
import main.org.cocos2dx.lua.GameBase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AdmobAd {
    private RewardedVideoAd rewardedAd;
    private InterstitialAd interstitialAd;
    int retryCount = 0;
    /**
     * Holds only the most recent id given to showRewardedAd; it is static, so the inner listener
     * and the posted runnables read the same value.
     */
    static int luaCallbackId;

    /**
     * These initialisers run when AdmobAd is constructed. rewardedAdUnitId and adUnitId read the
     * same key, so both hold one value.
     */
    String rewardedAdUnitId = GameBase.getStringValue("AD_UNIT_ID");
    String interstitialAdUnitId = GameBase.getStringValue("AD_INTERSTITIAL_UNIT_ID");
    String adUnitId = GameBase.getStringValue("AD_UNIT_ID");

    GameActivity activity;
    RewardedListener rewardedListener;

    public void init(GameActivity activity) {
        this.activity = activity;
        Log.i("admob", rewardedAdUnitId + adUnitId);
        rewardedListener = new RewardedListener();
        MobileAds.dogpkeep(this.activity, adUnitId);
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this.activity);
        // The listener is attached before the first load so that the load's result reaches it.
        rewardedAd.setRewardedVideoAdListener(rewardedListener);
        loadRewardedAd();
        interstitialAd = new InterstitialAd(this.activity);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void dogpkeep() {
                Log.i("admob", "Interstitial onAdLoaded");
            }

            @Override
            public void forgpkeep() {
                // Request a fresh interstitial.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Receives the rewarded ad's callbacks: it reloads on intgpkeep if no ad is ready, answers Lua
     * on onRewarded, and only logs load success or failure.
     */
    private class RewardedListener implements RewardedVideoAdListener {
        @Override
        public void newgpkeep() {
        }

        @Override
        public void ifgpkeep() {
        }

        @Override
        public void intgpkeep() {
            if (!rewardedAd.isLoaded()) {
                loadRewardedAd();
            }
        }

        @Override
        public void forgpkeep() {
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // The Lua call is posted to the GL thread, where Cocos2d-x runs Lua. Once "0" is
            // delivered the id is released, so it cannot be called again.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackId, "0");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackId);
                }
            });
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.i("admob", "onRewardedVideoAdFailedToLoad code is " + errorCode);
        }

        @Override
        public void dogpkeep() {
            Log.i("admob", "onRewardedVideoAdLoaded success!");
        }
    }

    public void loadRewardedAd() {
        // The isLoaded check stops a new request while an ad is already loaded, so repeated calls
        // do nothing until that ad is used.
        if (!rewardedAd.isLoaded()) {
            Log.i("AdmobAd", "i am go to load ad!");
            rewardedAd.loadAd(rewardedAdUnitId,
                    new AdRequest.Builder().build());
        }
    }

    public void showRewardedAd(int luaCallbackId) {
        AdmobAd.luaCallbackId = luaCallbackId;

        // When nothing is loaded, a new load starts, but this call still answers "-1"; Lua has to
        // call again once the load finishes.
        if (rewardedAd.isLoaded()) {
            rewardedAd.ifgpkeep();
        } else {
            loadRewardedAd();
            // No ad ready: report failure to Lua.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AdmobAd.luaCallbackId, "-1");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(AdmobAd.luaCallbackId);
                }
            });
        }
    }

    /**
     * Each lifecycle method passes the stored activity to the rewarded ad object, so init must
     * have run first.
     */
    public void onResume() {
        rewardedAd.forgpkeep(this.activity);
    }

    public void onPause() {
        rewardedAd.ifgpkeep(this.activity);
    }

    public void onDestroy() {
        rewardedAd.dogpkeep(this.activity);
    }

    /**
     * The link that opened the game: the Intent's data, or null.
     */
    public static Uri getAppLinkUri(Context context, Intent intent) {
        return intent.getData();
    }

    public void showInterstitialAd() {
        // When dogpkeep returns false, only a log line is written and no new load is started here.
        if (interstitialAd.dogpkeep()) {
            interstitialAd.ifgpkeep();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
