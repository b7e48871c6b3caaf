/*
 * Runs each SDK call from LuaCall through to the screen or callback it leads to, feeds back a
 * result and reads what Lua got. For screens, nextStartedForResult checks the request code and
 * answer hands a result code and intent to the game. Ad loads are moved forward by idling the main
 * looper for the load time. When a call gives Lua nothing, assertReleasedWithoutACall checks that
 * the function id was released with no call carrying a value.
 */
package main.org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each SDK call from LuaCall through its helper and stand-in, fed the result its screen gives. */
public class SdkTest extends GameTestSupport {

    /**
     * Idles so that started activities are recorded, takes the next one and fails unless it used
     * requestCode.
     */
    ShadowActivity.IntentForResult nextStartedForResult(int requestCode) {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * result may be null, as the cancel cases pass.
     */
    void answer(ShadowActivity.IntentForResult started, int resultCode, Intent result) {
        shadowOf(game).receiveResult(started.intent, resultCode, result);
    }

    static void assertReleasedWithoutACall(int luaFunctionId) {
        List<String> bridge = log("Cocos2dxLuaJavaBridge");
        assertTrue(bridge.contains("releaseLuaFunction(" + luaFunctionId + ")"));
        // "(id, " appears only in a call line, while a release line ends in "(id)". The whole log
        // is scanned, so ids must not repeat within a test.
        assertFalse(String.join("\n", bridge).contains("(" + luaFunctionId + ", "));
    }

    @Test
    public void facebookLoginGivesTheTokenOrWhyNot() throws Exception {
        start(null);
        LuaCall.facebookLogin(51);
        answer(nextStartedForResult(64206), Activity.RESULT_OK,
                new Intent().putExtra("user_id", "42").putExtra("access_token", "tok"));
        // The user_id and access_token extras come back as fb_id and fb_token in JSON.
        assertEquals("{\"fb_id\":\"42\",\"fb_token\":\"tok\"}", luaGets(51));
        LuaCall.facebookLogin(52);
        answer(nextStartedForResult(64206), Activity.RESULT_CANCELED, null);
        assertEquals("User Cancel", luaGets(52));
        LuaCall.facebookLogin(53);
        answer(nextStartedForResult(64206), Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        // Only the end of the answer is checked, so any prefix before the error text passes.
        assertTrue(luaGets(53).endsWith("no network"));
        LuaCall.facebookLogout();
        // By this point the LoginManager log holds exactly four logOut lines.
        assertEquals(Arrays.asList("logOut", "logOut", "logOut", "logOut"), log("LoginManager"));
    }

    @Test
    public void shareFaceBookShowsALinkOrAPhoto() throws Exception {
        start(null);
        // Type 1 shares a link; type 2, below, shares a photo from a file path.
        LuaCall.shareFaceBook("https://game.example/", 1, 19);
        ShadowActivity.IntentForResult link = nextStartedForResult(10010);
        assertEquals("https://game.example/", link.intent.getStringExtra("link"));
        answer(link, Activity.RESULT_OK, new Intent());
        assertEquals("SUCCESS", luaGets(19));

        File photo = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes an 8 by 8 PNG to the cache for the photo share.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LuaCall.shareFaceBook(photo.getPath(), 2, 20);
        ShadowActivity.IntentForResult shown = nextStartedForResult(10010);
        assertNotNull(shown.intent.getParcelableArrayListExtra("photos").get(0));
        answer(shown, Activity.RESULT_CANCELED, null);
        // A cancelled share answers "USER CANCEL", which is not the same string as the login's
        // "User Cancel".
        assertEquals("USER CANCEL", luaGets(20));
    }

    @Test
    public void inviteFriendsSendsTheRecipientsOrReleasesOnBadJson() throws Exception {
        start(null);
        LuaCall.inviteFriends("[\"id1\",\"id2\"]", 24);
        ShadowActivity.IntentForResult invite = nextStartedForResult(64210);
        // The JSON array of ids becomes the recipients list, in order.
        assertEquals(Arrays.asList("id1", "id2"), invite.intent.getStringArrayListExtra("recipients"));
        assertEquals("Come Play With Me, Become The Richer", invite.intent.getStringExtra("message"));
        answer(invite, Activity.RESULT_OK, new Intent());
        assertEquals("SUCCESS", luaGets(24));
        // Unparseable JSON leads to no screen; the function is only released.
        LuaCall.inviteFriends("not json", 25);
        assertReleasedWithoutACall(25);
    }

    @Test
    public void lookAdmobRewardsALoadedAdAndLoadsTheNext() throws Exception {
        start(null);
        // Lets the first rewarded ad finish loading before it is looked at.
        adsLoad();
        LuaCall.lookAdmob(41);
        assertEquals("0", luaGets(41));
        LuaCall.lookAdmob(42);
        // Straight after a shown ad, the next ad has not loaded, so the answer is "-1".
        assertEquals("-1", luaGets(42));
        adsLoad();
        LuaCall.lookAdmob(43);
        assertEquals("0", luaGets(43));
        LuaCall.showInterstitialAd();
        adsLoad();
        // Two interstitial loads are logged: the first, and one after showInterstitialAd.
        assertEquals(2, log("admob").stream().filter("Interstitial onAdLoaded"::equals).count());
    }

    static void adsLoad() {
        // idleFor moves the main looper's clock forward by the load time and runs the load
        // callbacks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardedVideoAd.LOAD_MILLIS));
    }

    @Test
    public void lookUnityAnswersZeroOnceWatchedAndReleasesWhenNotReady() throws Exception {
        start(null);
        LuaCall.lookUnity(23);
        // Before UnityMonetization is initialized, lookUnity answers "0".
        assertEquals("0", luaGets(23));
        LuaCall.lookUnityInterstitialAd();
        // The bridge log holds only id 23's call and its release, so lookUnityInterstitialAd sent
        // nothing to Lua.
        assertEquals(Arrays.asList("callLuaFunctionWithString(23, 0)", "releaseLuaFunction(23)"),
                log("Cocos2dxLuaJavaBridge"));

        // After initialize with listeners that do nothing, lookUnity(24) releases its function
        // without answering.
        UnityMonetization.initialize(game, "", new IUnityMonetizationListener() {
            public void onPlacementContentReady(String id, PlacementContent content) {
            }

            public void onPlacementContentStateChange(String id, PlacementContent content,
                    UnityMonetization.PlacementContentState previous, UnityMonetization.PlacementContentState now) {
            }

            public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            }
        });
        LuaCall.lookUnity(24);
        assertReleasedWithoutACall(24);
    }

    @Test
    public void lineLoginGivesTheAccessTokenOrMinusOne() throws Exception {
        start(null);
        LuaCall.lineLogin(29);
        answer(nextStartedForResult(20181224), Activity.RESULT_OK,
                new Intent().putExtra("response_code", "SUCCESS").putExtra("access_token", "line-token"));
        // A SUCCESS response code gives Lua the access token.
        assertEquals("line-token", luaGets(29));
        LuaCall.lineLogin(30);
        answer(nextStartedForResult(20181224), Activity.RESULT_CANCELED, null);
        // Both a cancel and a SERVER_ERROR response answer "-1".
        assertEquals("-1", luaGets(30));
        LuaCall.lineLogin(31);
        answer(nextStartedForResult(20181224), Activity.RESULT_OK,
                new Intent().putExtra("response_code", "SERVER_ERROR").putExtra("error_data", "down"));
        assertEquals("-1", luaGets(31));
        LuaCall.lineLogout();
        // Polls for up to 100 tries of 20 ms, since the logout line is written after lineLogout
        // returns.
        for (int tries = 0; tries < 100 && log("LineApiClient").isEmpty(); tries++) {
            Thread.sleep(20);
        }
        // Exactly one logout line, for the channel id.
        assertEquals(Arrays.asList("logout(LINE_CHANNEL_ID)"), log("LineApiClient"));
    }
}
