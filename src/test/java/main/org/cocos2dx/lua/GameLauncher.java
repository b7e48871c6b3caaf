package main.org.cocos2dx.lua;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import com.android.vending.billing.StoreBillingService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the device would, with Android played by Robolectric: binds the billing
 * stand-in as Google Play's service, brings GameActivity up through resume with the log on stdout,
 * presses Back, then pauses and destroys it. Run it with: mvn -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    /** Google Play's billing service on this device: the stand-in answers for the store. */
    static void bindGooglePlay() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new StoreBillingService(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        bindGooglePlay();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).create().start().resume();
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(game.get().getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.pause().stop().destroy();
    }
}
