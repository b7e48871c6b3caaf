package com.facebook.share.switchgpkeep;

import android.app.Activity;

/** Stand-in for the Facebook SDK's game request dialog (its name as the callers spell it). */
public class voidgpkeep extends FacebookScreenDialog {
    public static final String ACTION_REQUEST = "com.facebook.share.REQUEST";

    public voidgpkeep(Activity activity) {
        super(activity, ACTION_REQUEST);
    }
}
