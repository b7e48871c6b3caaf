package com.adjust.sdk;

import android.util.Log;

/** Stand-in for the Adjust SDK: nothing is sent to a server; a tracked event's token is logged. */
public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent(" + event.eventToken + ")");
    }
}
