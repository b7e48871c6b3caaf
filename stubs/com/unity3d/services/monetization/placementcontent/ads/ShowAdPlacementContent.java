package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for Unity monetization's ad content. Showing it reports started, then finished
 * COMPLETED: the user watches it to the end.
 */
public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId);
    }

    @Override
    public String getType() {
        return "SHOW_AD";
    }

    /** Rewarded placements are those named for it, such as "rewardedVideo". */
    public boolean isRewarded() {
        return placementId.toLowerCase().startsWith("rewarded");
    }

    public void show(Activity activity, IShowAdListener listener) {
        listener.onAdStarted(placementId);
        listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
    }
}
