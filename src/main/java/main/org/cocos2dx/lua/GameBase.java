/*
 * Keeps the running GameActivity in several static fields and a main-looper Handler, all set by
 * init. It then dispatches each posted message by its what code to a billing, ad, login, sharing,
 * statistics, storage or intent action. Results go back to Lua through answerLua, which runs the
 * Lua callback on the GL thread and then releases it. Every accessor here casts or dereferences
 * the static activity, so init must run before any of them. handleLuaCall also reads
 * GameActivity's helper fields, so those must be built before messages arrive.
 */
package main.org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import main.org.cocos2dx.returngpkeep.FileDownloader;
import main.org.cocos2dx.returngpkeep.HeadPhotoLauncher;
import main.org.cocos2dx.returngpkeep.PasswordStorage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's shared state: the running GameActivity under each name the helpers read, its
 * resource and manifest lookups, and the handler that carries out the messages LuaCall posts.
 */
public class GameBase {
    public static Activity activity;
    public static Activity mainActivity;
    public static Activity currentActivity;
    public static Context instance;
    public static Handler handler;

    /** Called once from GameActivity.onCreate, before the helpers are built. */
    public static void init(GameActivity gameActivity) {
        activity = gameActivity;
        mainActivity = gameActivity;
        currentActivity = gameActivity;
        instance = gameActivity;
        // The handler is bound to the main looper, so every handleLuaCall runs on the UI thread,
        // whichever thread posted the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleLuaCall(msg);
            }
        };
    }

    public static Context getContext() {
        return instance;
    }

    /** A string resource of res/values/strings.xml. */
    public static String getStringValue(String name) {
        return ((GameActivity) activity).getStringByName(name);
    }

    /** A string resource of res/values/config.xml. */
    public static String getConfigValue(String name) {
        // This is the same lookup as getStringValue: both pass the bare name to getStringByName.
        return ((GameActivity) activity).getStringByName(name);
    }

    /** A meta-data value of the application in the manifest, or null. */
    public static String getMetaData(String name) {
        try {
            // GET_META_DATA is required here, because without it the returned ApplicationInfo has
            // no metaData. The method returns null both when the application has no meta-data and
            // when the package lookup fails.
            Bundle metaData = instance.getPackageManager().getApplicationInfo(instance.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Lua gets value on the GL thread, then its function is released. */
    public static void answerLua(final int luaFunctionId, final String value) {
        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The Lua function must be called before it is released, because releasing it
                // drops the reference that the id stands for.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
            }
        });
    }

    /** One case for each code that LuaCall sends; the Bundle keys are the ones LuaCall puts. */
    static void handleLuaCall(Message msg) {
        final GameActivity game = (GameActivity) activity;
        final Bundle data = msg.getData();
        // getInt returns 0 when the key is absent. Codes that take no callback therefore read a
        // luaFunctionId of 0, which they never use.
        final int luaFunctionId = data.getInt("luaFunctionId");
        Log.i("GameBase", "LuaCall " + msg.what);
        // Code 18, and any code not listed, falls to default and does nothing.
        switch (msg.what) {
            case 1:
                HeadPhotoLauncher.openHeadPhotoEditor(data.getString("url"), data.getInt("uid"),
                        data.getInt("type"), luaFunctionId);
                break;
            case 2:
                ((Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(data.getInt("time"));
                break;
            case 3:
                game.billingHelper.buy(data.getString("order_id"), data.getString("payload"), luaFunctionId);
                break;
            case 4:
                game.admobAd.showRewardedAd(luaFunctionId);
                break;
            case 5:
                game.facebookLogin.login(luaFunctionId);
                break;
            case 6:
                game.facebookLogin.logout();
                break;
            case 7:
                answerLua(luaFunctionId, PasswordStorage.generateUuid());
                break;
            case 8:
                answerLua(luaFunctionId, PasswordStorage.loadPassword());
                break;
            case 9:
                PasswordStorage.savePassword(data.getString("pwd"));
                break;
            case 10:
                // When MTA was not initialized, the event is dropped without any answer to Lua.
                // Case 11 drops the user id the same way.
                if (game.mtaInitialized) {
                    StatService.trackCustomEvent(instance, data.getString("eventString"), data.getString("status"));
                }
                break;
            case 11:
                if (game.mtaInitialized) {
                    StatConfig.setCustomUserId(instance, data.getString("userId"));
                }
                break;
            case 12:
                // Unlike cases 10 and 11, this case reads the id without checking mtaInitialized.
                answerLua(luaFunctionId, StatConfig.getMid(instance));
                break;
            case 13:
                // The download does network I/O, which Android rejects on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = data.getString("path");
                        // On success the callback gets the target path, and on failure it gets the
                        // string -1. The worker thread calls answerLua, which hands the Lua call
                        // over to the GL thread.
                        boolean done = new FileDownloader(instance).downloadFile(instance, data.getString("url"), path);
                        answerLua(luaFunctionId, done ? path : "-1");
                    }
                }).start();
                break;
            case 14:
            case 16:
                // Both codes open the url with whichever app handles ACTION_VIEW for it.
                game.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url"))));
                break;
            case 15:
                game.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + game.getPackageName())));
                break;
            case 17:
                PasswordStorage.init(data.getString("path1"), data.getString("path2"),
                        data.getString("file1"), data.getString("file2"));
                break;
            case 19:
                game.facebookShare.share(data.getString("path"), data.getInt("type"), luaFunctionId);
                break;
            case 20:
                // The number from the bundle goes into the smsto: Uri, and the message body
                // travels in the sms_body extra.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data.getString("sms")));
                sms.putExtra("sms_body", data.getString("content"));
                game.startActivity(sms);
                break;
            case 21:
                game.billingHelper.consume(data.getString("sku"));
                break;
            case 22:
                game.billingHelper.reportInventory(luaFunctionId);
                break;
            case 23:
                game.unityAdsHelper.showRewardedVideo(luaFunctionId);
                break;
            case 24:
                game.facebookInvite.inviteFriends(data.getString("userToken"), luaFunctionId);
                break;
            case 25:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, data.getString("message"));
                // A null title lets the chooser use the platform's default title.
                game.startActivity(Intent.createChooser(send, null));
                break;
            case 26:
                // Lua gets an empty string, not null, when no app link was received.
                answerLua(luaFunctionId, game.appLinkUri == null ? "" : game.appLinkUri.toString());
                break;
            case 27:
                Adjust.trackEvent(new AdjustEvent(data.getString("message")));
                break;
            case 28:
                // Any orientation other than exactly portrait, including null, selects landscape.
                game.setRequestedOrientation("portrait".equals(data.getString("orientation"))
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 29:
                game.lineLoginHelper.login(luaFunctionId);
                break;
            case 30:
                game.lineLoginHelper.logout();
                break;
            case 31:
                // hideSplash and showSplash are static, so these cases do not go through the game
                // instance.
                GameActivity.hideSplash();
                break;
            case 32:
                game.admobAd.showInterstitialAd();
                break;
            case 33:
                GameActivity.showSplash();
                break;
            case 34:
                game.unityAdsHelper.showInterstitial();
                break;
            default:
                break;
        }
    }
}
