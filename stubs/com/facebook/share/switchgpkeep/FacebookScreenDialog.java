package com.facebook.share.switchgpkeep;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

/**
 * Base of the Facebook dialog stand-ins. Facebook's own screens are not rebuilt: showing content
 * starts Facebook's screen for result, with the content in its extras, under the request code the
 * callback was registered with.
 */
class FacebookScreenDialog {
    private final Activity activity;
    private final String action;
    private int requestCode;

    FacebookScreenDialog(Activity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    public void dogpkeep(CallbackManager callbackManager, FacebookCallback callback, int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, callback);
    }

    public void dogpkeep(ShareContent content) {
        activity.startActivityForResult(new Intent(action).putExtras(content.extras), requestCode);
    }
}
