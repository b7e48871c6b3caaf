package com.unity3d.services.monetization.placementcontent.purchasing;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/** Stand-in for Unity monetization's promo content; this stand-in serves none. */
public class PromoAdPlacementContent extends PlacementContent {
    public PromoAdPlacementContent(String placementId) {
        super(placementId);
    }

    @Override
    public String getType() {
        return "PROMO_AD";
    }
}
