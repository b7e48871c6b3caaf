/*
 * Shows Unity ads and reports rewarded-video completion to a Lua function. init must run first to
 * start monetization with the configured game id. Each show method checks that its placement is
 * ready, then displays SHOW_AD content with this object as the listener. onAdFinished answers Lua
 * only for the rewarded placement, and the stored function is released whenever that placement
 * finishes or is found not ready.
 */
package main.org.cocos2dx.returngpkeep;

import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.IUnityServicesListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.unity3d.services.monetization.placementcontent.purchasing.PromoAdPlacementContent;

import main.org.cocos2dx.lua.GameActivity;
import main.org.cocos2dx.lua.GameBase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class UnityAdsHelper implements IUnityServicesListener, IShowAdListener {

    UnityPlacementListener placementListener;
    String gameId = GameBase.getConfigValue("UNITY_ID");
    GameActivity activity;
    /**
     * Static, so a second showRewardedVideo before the first finishes replaces the function that
     * onAdFinished will call.
     */
    static int luaCallback;

    public void init(GameActivity activity) {
        this.activity = activity;
        placementListener = new UnityPlacementListener();
        // Content-ready events go to placementListener rather than to this object.
        UnityMonetization.initialize(this.activity, gameId, placementListener);
    }

    public  void showRewardedVideo(int callback){
        luaCallback = callback;
        // When the placement is not ready, the function is released without being called, so Lua
        // gets no reply. Content of any type other than SHOW_AD is not shown.
        if (UnityMonetization.isReady("rewardedVideo")) {
            final PlacementContent content = UnityMonetization.getPlacementContent("rewardedVideo");
            if (content.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) content).show(this.activity, this);
            }
        } else {

            Log.e("unity", "This Placement is not ready!");
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
            return;
        }
    }
    /**
     * Takes no Lua callback; onAdFinished ignores this placement's completion because its id is
     * not rewardedVideo.
     */
    public  void showInterstitial(){
        if (UnityMonetization.isReady("Interstitial")) {
            final PlacementContent content = UnityMonetization.getPlacementContent("Interstitial");
            if (content.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) content).show(this.activity, this);
            }
        } else {

            Log.e("unity", "This Placement is not ready!");

            return;
        }
    }
    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

    }
    @Override
    public void onAdFinished(String placementId, UnityAds.FinishState result) {
        // Only rewardedVideo reports back, and Lua receives 0 only when the video ran to
        // completion.
        if (placementId.equals("rewardedVideo")) {


            if(result == UnityAds.FinishState.COMPLETED){
                // The Lua call is posted to the GL thread, while the release in the other branch
                // runs on the calling thread.
                this.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "0");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                    }
                });
            }else {
                // Skipped or failed: released without a call, as when the video is not ready.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
            }

        }

    }

    @Override
    public void onAdStarted(String placementId) {

    }
    /**
     * Receives ready content per placement id. For the mixed placement, it tells promo content
     * from show-ad content by class.
     */
    private class UnityPlacementListener implements IUnityMonetizationListener {
        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            switch (placementId) {
                case "mixedPlacement":
                    // Check which kind of content the placement serves.
                    if (placementContent instanceof PromoAdPlacementContent) {
                        PromoAdPlacementContent mPromoContent = (PromoAdPlacementContent) placementContent;
                    } else if (placementContent instanceof ShowAdPlacementContent) {
                        ShowAdPlacementContent mAdContent = (ShowAdPlacementContent) placementContent;
                    }
                    break;
                case "rewardedVideo":
                    if (placementContent instanceof ShowAdPlacementContent
                            && ((ShowAdPlacementContent) placementContent).isRewarded()) {
                    }
                default:
                    break;
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

        }


    }


}
