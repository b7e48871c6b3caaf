/*
 * Has no state or isReady.
 */
package com.unity3d.services.monetization.placementcontent.core;

/** Stand-in for Unity monetization's placement content. */
public abstract class PlacementContent {
    protected final String placementId;

    protected PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    public abstract String getType();
}
