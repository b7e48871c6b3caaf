package main.org.cocos2dx.returngpkeep;

import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

import main.org.cocos2dx.lua.GameActivity;
import main.org.cocos2dx.lua.GameBase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * init must run before inviteFriends or onActivityResult, because it sets the inviteDialog and
 * callbackManager they use.
 */
public class FacebookInvite {
    CallbackManager callbackManager;
    com.facebook.share.switchgpkeep.voidgpkeep inviteDialog;
    int luaHandler;

    /**
     * The dialog's result comes back under request code 64210 and answers Lua with "SUCCESS",
     * "USER CANCEL" or the error text.
     */
    public void init(GameActivity activity) {
        callbackManager = CallbackManager.Factory.create();
        inviteDialog = new com.facebook.share.switchgpkeep.voidgpkeep(activity);
        inviteDialog.dogpkeep(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                GameBase.answerLua(luaHandler, "SUCCESS");
            }

            @Override
            public void onCancel() {
                GameBase.answerLua(luaHandler, "USER CANCEL");
            }

            @Override
            public void onError(FacebookException error) {
                GameBase.answerLua(luaHandler, error.toString());
            }
        }, 64210);
    }

    public void inviteFriends(String friendIds, int handler){
        luaHandler = handler;
        try {
            List<String> fbFriends = new ArrayList<String>();
            // friendIds is parsed as a JSON array of friend id strings, e.g. ["id1","id2"]. On a
            // parse error the Lua handler is released and nothing is sent.
            JSONArray jsonArray = new JSONArray(friendIds);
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
            Log.e("facebook"
                    , "inviteFriends: json error"  + e.toString());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
