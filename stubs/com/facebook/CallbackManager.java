package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager. It keeps one callback per request code and
 * turns the result of Facebook's screen into a call: onError when the result has an "error" extra,
 * onSuccess with the result Intent on RESULT_OK, else onCancel.
 */
public class CallbackManager {
    private final Map<Integer, FacebookCallback<Intent>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<Intent> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Intent> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(data);
        } else {
            callback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
