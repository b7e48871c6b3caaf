package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x engine's Lua bridge. No Lua runs here: each call logs one line under
 * the tag Cocos2dxLuaJavaBridge, naming the call and its arguments, and returns 0.
 */
public class Cocos2dxLuaJavaBridge {
    static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, "callLuaGlobalFunctionWithString(" + luaFunctionName + ", " + value + ")");
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "releaseLuaFunction(" + luaFunctionId + ")");
        return 0;
    }
}
