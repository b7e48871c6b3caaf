package com.facebook.share.switchgpkeep;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

/** Stand-in for the Facebook SDK's share dialog (its name as the callers spell it). */
public class breakgpkeep extends FacebookScreenDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";

    public breakgpkeep(Activity activity) {
        super(activity, ACTION_SHARE);
    }

    /** Whether the dialog can show this type of content. */
    public static boolean dogpkeep(Class<?> contentType) {
        return ShareContent.class.isAssignableFrom(contentType);
    }
}
