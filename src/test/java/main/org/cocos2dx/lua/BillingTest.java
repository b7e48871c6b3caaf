/*
 * Drives billing through LuaCall and a started GameActivity. luaGets reads what Lua received for a
 * callback id, and log reads the log lines. Each test chooses whether Google Play is bound before
 * start, covering setup failure, a cancelled store screen, a purchase refused by the signature
 * check, and consuming when nothing is owned.
 */
package main.org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends GameTestSupport {

    @Test
    public void withoutGooglePlaySetupFailsAndEveryCallSaysSo() throws Exception {
        start(null);
        LuaCall.buyGoods("gem1", "order-1", 3);
        assertEquals("Billing service unavailable on device.", luaGets(3));
        LuaCall.consumeAllSku(22);
        // Without a usable service, consumeAllSku answers an empty string, not an empty JSON
        // object.
        assertEquals("", luaGets(22));
    }

    @Test
    public void buyGoodsShowsTheStoreAndACancelIsAFailure() throws Exception {
        GameLauncher.bindGooglePlay();
        start(null);
        LuaCall.buyGoods("gem1", "order-1", 3);
        // idle lets the posted LuaCall message run before the started activity is inspected.
        idle();
        ShadowActivity.IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
        // 10001 is the request code that the store screen is started with, and the tests send the
        // result back under the same code.
        assertEquals(10001, store.requestCode);
        assertEquals(StoreBillingService.ACTION_BUY, store.intent.getAction());
        assertEquals("gem1", store.intent.getStringExtra("sku"));
        game.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals("User canceled.", luaGets(3));
    }

    @Test
    public void aPaidPurchaseThatFailsTheSignatureCheckIsRefused() throws Exception {
        GameLauncher.bindGooglePlay();
        start(null);
        LuaCall.buyGoods("gem1", "order-1", 4);
        idle();
        game.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem1\",\"purchaseToken\":\"token-1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        assertEquals("Signature verification failed.", luaGets(4));
    }

    @Test
    public void withNothingOwnedNothingIsConsumedAndTheInventoryIsEmpty() throws Exception {
        GameLauncher.bindGooglePlay();
        start(null);
        LuaCall.consumeSku("gem1");
        assertTrue(log("Buy").contains("ready to consume sku:gem1"));
        // consumeSku logs that it is ready to consume, but with nothing owned it never logs the
        // consume itself.
        assertFalse(log("Buy").contains("i consume sku:gem1"));
        LuaCall.consumeAllSku(22);
        // With Play bound but nothing owned, the inventory reaches Lua as an empty JSON object.
        assertEquals("{}", luaGets(22));
    }
}
