package main.org.cocos2dx.returngpkeep;

import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * inviteDialog and callbackManager must be set before inviteFriends or onActivityResult is called.
 */
public class FacebookInvite {
    CallbackManager callbackManager;
    com.facebook.share.switchgpkeep.voidgpkeep inviteDialog;
    int luaHandler;

    public void inviteFriends(String appLinkUrl, int _handler){
        luaHandler = _handler;
        try {
            List<String> fbFriends = new ArrayList<String>();
            // appLinkUrl is parsed as a JSON array of friend id strings, e.g. ["id1","id2"]. On a
            // parse error the Lua handler is released and nothing is sent.
            JSONArray jsonArray = new JSONArray(appLinkUrl);
            for(int i=0;i < jsonArray.length();i++) {
                fbFriends.add(jsonArray.getString(i));
            }

            com.facebook.share.staticgpkeep.catchgpkeep appInvitation = new com.facebook.share.staticgpkeep.catchgpkeep.breakgpkeep()
                    .dogpkeep("Come Play With Me, Become The Richer" )
                    .dogpkeep(fbFriends)
                    .dogpkeep();

                inviteDialog.dogpkeep(appInvitation);

        }catch (JSONException e){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaHandler);
            android.util.Log.e("facebook"
                    , "inviteFriends: json error"  + e.toString());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
