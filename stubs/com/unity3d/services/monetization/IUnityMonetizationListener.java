package com.unity3d.services.monetization;

import com.unity3d.services.IUnityServicesListener;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/** Stand-in for Unity monetization's listener. */
public interface IUnityMonetizationListener extends IUnityServicesListener {
    /**
     * UnityMonetization here never calls this; readiness comes only from isReady.
     */
    void onPlacementContentReady(String placementId, PlacementContent placementContent);

    void onPlacementContentStateChange(String placementId, PlacementContent placementContent,
                                       UnityMonetization.PlacementContentState previousState,
                                       UnityMonetization.PlacementContentState newState);
}
