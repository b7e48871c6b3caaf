package com.adjust.sdk;

/** Stand-in for the Adjust SDK's event: an event token from the Adjust dashboard. */
public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
