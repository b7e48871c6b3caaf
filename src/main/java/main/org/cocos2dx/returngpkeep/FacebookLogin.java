/*
 * Runs a Facebook login for Lua and sends the outcome back through one Lua function handle. init
 * must run first: it stores the activity, creates the CallbackManager and registers the login
 * callback with LoginManager. The activity must then pass its results into onActivityResult so
 * that callback fires. login stores the handle and starts the flow. Each outcome is sent to Lua on
 * the GL thread, and then the handle is released: a JSON string with fb_id and fb_token, "User
 * Cancel", the error text, or "-1".
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import main.org.cocos2dx.lua.GameActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {

    GameActivity activity;
    CallbackManager callbackManager;
    static int luaHandler;

    public void init(GameActivity _activity) {
        activity = _activity;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        sendToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        // Lua is called on the GL thread, and the handle is released right after
                        // the call, so each handle gets one answer.
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, "User Cancel");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaHandler);
                            }
                        });
                    }

                    @Override
                    public void onError(final FacebookException error) {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, error.toString());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaHandler);
                            }
                        });
                    }
                });
    }

    private void sendToken(AccessToken token) {

        JSONObject object = new JSONObject();
        try {
            object.put("fb_id", token.getUserId());
            // fb_token takes its value from intgpkeep on the access token.
            object.put("fb_token", token.intgpkeep());
            final String result = object.toString();
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, result);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaHandler);
                }
            });
        } catch (JSONException e) {
            // If building the JSON throws, Lua gets "-1" in place of the token object.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, "-1");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaHandler);
                }
            });
        }
    }

    /**
     * handler is a Lua function handle kept in a static field shared by all instances. Logging out
     * first makes every call start a new login.
     */
    public void login(int handler) {
        luaHandler = handler;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().dogpkeep(activity,
                Arrays.asList("public_profile"));
    }

    public void logout() {
        // Only ends the Facebook session; no Lua handle is answered or released.
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is created in init, so this needs init to have run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
