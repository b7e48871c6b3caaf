package com.unity3d.services.monetization;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Stand-in for Unity monetization. No ad is fetched: after initialize with a game id every
 * placement is ready with SHOW_AD content; without a game id the listener gets a services error
 * and nothing is ready.
 */
public class UnityMonetization {
    private static boolean initialized;

    public enum PlacementContentState {
        READY
    }

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener) {
        initialized = !TextUtils.isEmpty(gameId);
        if (!initialized) {
            listener.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT,
                    "No game id");
        }
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return initialized ? new ShowAdPlacementContent(placementId) : null;
    }
}
