/*
 * Shares a link or a local photo to Facebook for Lua and reports the result through one Lua
 * function handle. setActivity must run before share. share builds a new CallbackManager and
 * dialog on every call and registers shareCallback under request code 10010. It then chooses by
 * type: 1 shares a link, 2 a photo, and any other value shows nothing. onActivityResult needs
 * share to have run first, since callbackManager is set only there. Each outcome answers Lua on
 * the GL thread with "SUCCESS", "USER CANCEL" or the error text and then releases the handle.
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import main.org.cocos2dx.lua.GameActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FacebookShare {

    GameActivity activity;
    CallbackManager callbackManager;
    private com.facebook.share.switchgpkeep.breakgpkeep shareDialog;
    static int luaHandler;

    public void setActivity(GameActivity _activity) {
        activity = _activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareLink(String shareUrl) {
        // The dialog is shown only when dogpkeep on the dialog class accepts ShareLinkContent. If
        // not, nothing is shown and no callback answers the Lua handle.
        if (com.facebook.share.switchgpkeep.breakgpkeep
                .dogpkeep(ShareLinkContent.class)) {
            ShareLinkContent content =
                    new ShareLinkContent.Builder()
                            .dogpkeep(Uri.parse(shareUrl))
                            .build();

            shareDialog.dogpkeep(content);
        }
    }

    public void sharePhoto(String photoUrl){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Uri photoUri = Uri.parse(photoUrl);
        // The Uri is turned back into a string and used as a file path, so photoUrl must be a
        // plain local path. decodeFile returns null when the file cannot be read or decoded.
        Bitmap image = BitmapFactory.decodeFile(photoUri.toString(), options);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // The content is built before this check, and it is shown only when dogpkeep accepts
        // SharePhotoContent.
        if (com.facebook.share.switchgpkeep.breakgpkeep.dogpkeep(SharePhotoContent.class)) {
            shareDialog.dogpkeep(content);
        }
    }

    public void share(String shareUri, int type, int handler) {
        // luaHandler is static, so a later share call replaces the handle that a pending callback
        // would answer.
        luaHandler = handler;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.switchgpkeep.breakgpkeep(activity);
        shareDialog.dogpkeep(callbackManager, shareCallback, 10010);

        if(type == 1) {
            shareLink(shareUri);
        }else if(type == 2){
            sharePhoto(shareUri);
        }
    }

    /**
     * Created when the object is constructed, so it exists before share registers it. It reads
     * activity and luaHandler only when a result arrives.
     */
    private FacebookCallback shareCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object result) {
            Log.i("FBSHARE", "OPEN SUCCESS");
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, "SUCCESS");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaHandler);
                }
            });
        }

        @Override
        public void onCancel() {
            Log.i("FBSHARE", "onCancel");
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, "USER CANCEL");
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
    };
}
