/*
 * Starts GameActivity under Robolectric and checks three things: that startup builds each helper
 * and starts MTA with a white window background, that back asks Lua before dispatching, and that
 * destroying the activity unbinds the billing service.
 */
package main.org.cocos2dx.lua;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameActivityTest extends GameTestSupport {

    @Test
    public void theGameStarts() {
        start(null);
        assertNotNull(game.billingHelper);
        assertNotNull(game.admobAd);
        assertNotNull(game.facebookLogin);
        assertNotNull(game.lineLoginHelper);
        assertNotNull(game.facebookShare);
        assertNotNull(game.facebookInvite);
        assertNotNull(game.unityAdsHelper);
        assertTrue(game.mtaInitialized);
        assertTrue(log("MTA").contains("startStatService(MTA_APP_KEY, 1.0)"));
        assertEquals(Color.WHITE, ((ColorDrawable) game.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void backAsksLuaWhetherTheWebCanGoBackThenDispatchesIt() {
        start(null);
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Order matters here: checkWebCanBack is logged before dispatchBack, and both get an empty
        // string argument.
        assertEquals(Arrays.asList("callLuaGlobalFunctionWithString(checkWebCanBack, )",
                "callLuaGlobalFunctionWithString(dispatchBack, )"), log("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void destroyReleasesTheBillingService() {
        GameLauncher.bindGooglePlay();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // idle lets the binding and its connection callback finish before the activity is torn
        // down.
        idle();
        controller.pause().stop().destroy();
        // Exactly one service connection is unbound after destroy, which is the one bound because
        // bindGooglePlay ran first.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
