/*
 * Checks LuaCall's device, storage, network, intent and screen calls against Robolectric's
 * shadows. Each test starts GameActivity before it calls LuaCall. Answers meant for Lua are read
 * off the bridge log with luaGets, effects on system services are read from their shadows, and
 * launched screens are read with nextStarted.
 */
package main.org.cocos2dx.lua;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LuaCallTest extends GameTestSupport {

    @Test
    public void vibrateReachesTheVibratorWithItsTime() {
        start(null);
        LuaCall.vibrate(250);
        // Idling runs whatever vibrate posted to the main looper before the vibrator shadow is
        // read.
        idle();
        assertEquals(250, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void getMacGivesTheImeiOnlyWithPhoneStatePermission() {
        start(null);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("356938035643809");
        // Without READ_PHONE_STATE the answer is empty, even though a device id is set.
        assertEquals("", LuaCall.getMac());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the device id comes back with an "A-imei" prefix.
        assertEquals("A-imei356938035643809", LuaCall.getMac());
    }

    @Test
    public void getSystemInfoGivesJsonOrNothingWhenASimFieldIsMissing() throws Exception {
        start(null);
        // Before any SIM field is set, the answer is an empty string rather than JSON.
        assertEquals("", LuaCall.getSystemInfo());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimOperator("46001");
        phone.setSimOperatorName("Carrier");
        phone.setSimCountryIso("cn");
        // The answer must parse as JSON once the operator, operator name and country ISO are all
        // set.
        JSONObject info = new JSONObject(LuaCall.getSystemInfo());
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertTrue(info.has("net"));
        assertEquals("1.0", info.getString("appVersion"));
        assertEquals("google", info.getString("channel"));
        assertEquals("main.org.cocos2dx.lua", info.getString("apkName"));
        // The imsi key carries the SIM operator value set above.
        assertEquals("46001", info.getString("imsi"));
    }

    @Test
    public void getUUidGivesANewUuid() throws Exception {
        start(null);
        LuaCall.getUUid(7);
        // The canonical lowercase 8-4-4-4-12 hex form of a UUID.
        assertTrue(luaGets(7).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
    }

    @Test
    public void thePasswordIsSavedLoadedAndRestoredFromTheBackup() throws Exception {
        start(null);
        // External storage is reported as mounted, yet the check below finds no game folder
        // written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are the main folder, the backup folder, then the main and backup file names.
        LuaCall.initPasswordPath("/game/", "/backup/", "pwd", "pwd.bak");
        LuaCall.savePassword("s3cret");
        LuaCall.getPassword(8);
        assertEquals("s3cret", luaGets(8));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "game").exists());
        // The main password file sits under the app's files dir at game/pwd.
        File main = new File(game.getFilesDir(), "game/pwd");
        // Empties the main file. The next getPassword still answers "s3cret", now from the backup,
        // and the main file is written back with it.
        new FileWriter(main).close();
        LuaCall.getPassword(9);
        assertEquals("s3cret", luaGets(9));
        assertEquals("s3cret", new String(Files.readAllBytes(main.toPath())));
    }

    @Test
    public void mtaReportsEventsWithTheUserIdAndKeepsOneMid() throws Exception {
        start(null);
        LuaCall.reportUserId("u42");
        LuaCall.reportCustomEvent("level", "win");
        // The event logged under MTA carries the user id that was reported before it.
        assertTrue(log("MTA").contains("trackCustomEvent(level, win) user u42"));
        LuaCall.getMTAMid(12);
        LuaCall.getMTAMid(13);
        // The mid is 32 characters long.
        assertEquals(32, luaGets(12).length());
        // Both calls must give the same mid. luaGets scans the whole log each time, so reading id
        // 12 twice finds the same line.
        assertEquals(luaGets(12), luaGets(13));
    }

    @Test
    public void downLoadImageSavesTheFileOrAnswersMinusOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            // Content length 5 matches the five bytes of "image".
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("image".getBytes());
            }
        });
        server.start();
        try {
            start(null);
            String path = new File(game.getCacheDir(), "a.png").getPath();
            LuaCall.downLoadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", path, 13);
            // On success Lua gets the save path, and the file holds the served bytes.
            assertEquals(path, luaGets(13));
            assertEquals("image", new String(Files.readAllBytes(new File(path).toPath())));
            LuaCall.downLoadImage("not a url", path, 14);
            // A malformed URL gives "-1".
            assertEquals("-1", luaGets(14));
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void webStoreSmsAndShareStartTheirIntents() {
        start(null);
        LuaCall.goToWeb("https://game.example/news");
        // nextStarted idles the looper and then takes one started intent, so each launch must be
        // read in the order it was made.
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://game.example/news", web.getDataString());
        LuaCall.goToBrowser("https://game.example/help");
        assertEquals("https://game.example/help", nextStarted().getDataString());
        LuaCall.goToGooglePlay();
        // The store link is a market URI built from the package name.
        assertEquals("market://details?id=main.org.cocos2dx.lua", nextStarted().getDataString());
        LuaCall.goToSms("5551234", "hi");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5551234", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        LuaCall.shareToFriend("come play");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the text/plain send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteCheckGivesTheLinkThatOpenedTheGame() throws Exception {
        // The game is started by a VIEW intent, and its data is the link inviteCheck must report.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/invite?from=7")));
        LuaCall.inviteCheck(26);
        assertEquals("https://game.example/invite?from=7", luaGets(26));
        // Starting again replaces the game field with a fresh activity that has no launch intent,
        // so inviteCheck answers an empty string.
        start(null);
        LuaCall.inviteCheck(27);
        assertEquals("", luaGets(27));
    }

    @Test
    public void reportAdjustTracksTheEvent() {
        start(null);
        LuaCall.reportAdjust("abc123");
        // The event token is logged under the Adjust tag.
        assertTrue(log("Adjust").contains("trackEvent(abc123)"));
    }

    @Test
    public void orientationChangeTurnsTheScreen() {
        start(null);
        LuaCall.orientationChange("portrait");
        idle();
        // Each orientation string sets the activity's requested orientation after an idle.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        LuaCall.orientationChange("landscape");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void theSplashIsShownThenHidden() {
        start(null);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The child count is taken first, so the splash is the child appended at index views.
        int views = content.getChildCount();
        LuaCall.toSetContentView();
        idle();
        assertEquals(views + 1, content.getChildCount());
        View splash = content.getChildAt(views);
        assertEquals(View.VISIBLE, splash.getVisibility());
        LuaCall.closeSplash();
        idle();
        // closeSplash hides the view with GONE; it stays in the layout.
        assertEquals(View.GONE, splash.getVisibility());
    }
}
