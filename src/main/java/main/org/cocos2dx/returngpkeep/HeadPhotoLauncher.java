/*
 * Opens the head-photo edit activity for Lua. It passes the upload URL, uid, type, Lua callback id
 * and action 1 in the Intent extras and starts the activity for a result with request code 1002.
 * While the static uploading flag is true, it skips the editor and answers the callback with "2"
 * on the GL thread.
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Intent;
import android.os.Bundle;

import main.org.cocos2dx.lua.GameBase;
import main.org.cocos2dx.lua.HeadPhotoEditActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class HeadPhotoLauncher {
    /**
     * Built once, when the class is first initialised, from GameBase strings for the three
     * choices.
     */
    public final static String[] photoOptions = {GameBase.getStringValue("Camera"), GameBase.getStringValue("Local"), GameBase.getStringValue("Cancel")};
    public static boolean uploading = false;

    public static void openHeadPhotoEditor(String uploadUrl, int uid, int type, int luaFunctionId) {
        // While a head photo is uploading, answer "2" at once and release the callback instead of
        // opening the editor.
        if (uploading) {
            ((Cocos2dxActivity) GameBase.mainActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "2");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                }
            });

            return;
        }

        Intent intent = new Intent(GameBase.getContext(), HeadPhotoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uploadUrl", uploadUrl);
        bundle.putInt("luaFunctionId", luaFunctionId);
        bundle.putInt("uid", uid);
        bundle.putInt("type", type);
        bundle.putInt("action", 1);
        intent.putExtras(bundle);
        // The callback id is not called or released here; it travels in the extras, which leaves
        // it to the started activity or to the handler of result 1002.
        GameBase.mainActivity.startActivityForResult(intent, 1002);
    }
}
