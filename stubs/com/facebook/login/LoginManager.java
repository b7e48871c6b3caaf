/*
 * Unlike the SDK, the token from a login is kept only in this manager's field, not set as the
 * SDK's shared current access token, so logOut only clears that field.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login manager. Sign-in is not rebuilt: dogpkeep starts
 * Facebook's login screen for result 64206, and a successful result's extras "user_id" and
 * "access_token" give the AccessToken.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager instance = new LoginManager();
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new FacebookCallback<Intent>() {
            @Override
            public void onSuccess(Intent data) {
                currentToken = new AccessToken(data.getStringExtra("access_token"),
                        data.getStringExtra("user_id"));
                callback.onSuccess(new LoginResult(currentToken));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
    }

    public void dogpkeep(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        currentToken = null;
        Log.i("LoginManager", "logOut");
    }
}
