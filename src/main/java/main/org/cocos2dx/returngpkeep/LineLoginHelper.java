/*
 * Signs the user in with the LINE SDK and hands the resulting access token to a Lua function. init
 * must run first: it sets the activity and builds the API client that logout uses. login stores
 * the Lua callback in a static field and starts the login activity. The hosting activity must then
 * forward the result to onActivityResult, which answers Lua on the GL thread.
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import main.org.cocos2dx.lua.GameActivity;
import main.org.cocos2dx.lua.GameBase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LineLoginHelper {
    GameActivity activity;
    static String logTag = "line_login";
    /**
     * Static and read once when the class loads, so every instance uses the same channel.
     */
    static String channelId = GameBase.getConfigValue("line_login_channel");
    private static LineApiClient apiClient;
    /**
     * Shared across instances, so a later login overwrites the callback that an earlier result
     * would use.
     */
    static int luaCallback;
    public void init(GameActivity activity) {
        this.activity = activity;
        apiClient = new LineApiClientBuilder(this.activity, channelId).build();
    }

    public void login(int callback) {
        luaCallback = callback;
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(this.activity, channelId);
            // The request code lets the hosting activity route the result back to
            // onActivityResult. If the intent cannot be built or started, the error is only logged
            // and Lua is never called.
            this.activity.startActivityForResult(loginIntent, 20181224);
        } catch (Exception e) {
            Log.e(logTag, "catch error:"+e.toString());
        }
    }
    /**
     * Does not check requestCode, so callers must pass it only the login result. In every branch
     * the Lua function is called once and then released.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
        LineApiResponseCode code = loginResult.getResponseCode();
        Log.e(logTag, "ActivityResult response:"+code.toString());

        switch (code) {
            case SUCCESS:
                // Unwraps the credential's token object to the raw token string that is sent to
                // Lua.
                final String accessToken = loginResult.getLineCredential().getAccessToken().getAccessToken();
                Log.e(logTag, "get access token");
                this.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, accessToken);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                    }
                });
                break;
            case CANCEL:
                Log.e(logTag, "ERROR LINE Login Canceled by user!!");
                this.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation and failure both send -1, so Lua cannot tell them apart by
                        // value.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "-1");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                    }
                });
                break;
            default:
                Log.e(logTag, "ERROR Login FAILED!");
                Log.e(logTag, "ERROR "+loginResult.getErrorData().toString());
                this.activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "-1");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                    }
                });
                break;

        }
    }
    public void logout() {
        // The client's logout reaches LINE's server, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                apiClient.logout();
            }
        }).start();
    }
    public void dispose(){

    }
}
