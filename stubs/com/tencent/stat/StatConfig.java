package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the MTA (Tencent stats) SDK's settings. The mid, the install's id, is made once and
 * kept in SharedPreferences.
 */
public class StatConfig {
    static boolean debugEnable;
    static String customUserId;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setCustomUserId(Context context, String userId) {
        customUserId = userId;
    }

    public static String getMid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mta", Context.MODE_PRIVATE);
        String mid = prefs.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("mid", mid).apply();
        }
        return mid;
    }
}
