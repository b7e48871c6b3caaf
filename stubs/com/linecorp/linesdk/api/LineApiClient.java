package com.linecorp.linesdk.api;

import android.util.Log;

/** Stand-in for the LINE SDK's API client: no LINE server is reached; logout is logged. */
public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public void logout() {
        Log.i("LineApiClient", "logout(" + channelId + ")");
    }
}
