package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the MTA (Tencent stats) SDK's reporting service: nothing is sent to a server. A
 * tracked event is logged under the tag MTA with the user id set by StatConfig.setCustomUserId.
 */
public class StatService {
    static final String TAG = "MTA";

    public static void startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("MTA app key is empty");
        }
        Log.i(TAG, "startStatService(" + appKey + ", " + sdkVersion + ")");
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
        Log.i(TAG, "trackCustomEvent(" + event + ", " + TextUtils.join(",", args) + ") user "
                + StatConfig.customUserId);
    }
}
