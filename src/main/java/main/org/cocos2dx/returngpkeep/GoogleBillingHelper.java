/*
 * Bridges in-app billing through IabHelper to Lua callbacks. setup must run first: it builds the
 * helper from the configured public key and starts asynchronous setup, and a successful setup
 * triggers an inventory query that caches owned purchases in the inventory field. buy launches a
 * purchase flow, and its result reaches purchaseListener only after the hosting activity forwards
 * its result to onActivityResult. consume and reportInventory then act on owned purchases. The
 * asynchronous listeners return early once dispose has cleared iabHelper, and every Lua reply is
 * posted to the GL thread.
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

import main.org.cocos2dx.lua.GameActivity;
import main.org.cocos2dx.lua.GameBase;

import main.org.returngpkeep.IabHelper;
import main.org.billing.IabResult;
import main.org.billing.Inventory;
import main.org.returngpkeep.Purchase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class GoogleBillingHelper {
    GameActivity activity;
    /**
     * Read once per instance at construction, before setup runs; setup hands it to IabHelper
     * unchanged.
     */
    String publicKey = GameBase.getConfigValue("KEY_PUBLIC");
    IabHelper iabHelper;
    Inventory inventory;
    /**
     * Loaded from the activity's private preferences in setup, and defaults to 2 when no value is
     * stored.
     */
    int tank;
    /**
     * Static, so all instances share it. A second buy before the first completes overwrites it,
     * and only the latest Lua function is then called and released.
     */
    static int luaCallback;

    /**
     * Caches the queried inventory for reportInventory. A failed query keeps the previous cache,
     * which may still be null.
     */
    IabHelper.QueryInventoryFinishedListener queryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result,
                                          Inventory inventory) {
                    Log.d("Buy", "Query inventory finished.");
                    // Have we been disposed of in the meantime? If so, quit.
                    if (iabHelper == null) return;
                    // Is it a failure?
                    if (result.isFailure()) {
                        return;
                    }

                    Log.d("Buy", "Query inventory was successful.");

                    GoogleBillingHelper.this.inventory  = inventory;

                    Log.d("Buy", "Initial inventory query finished; enabling main UI.");
                }
            };
    IabHelper.ConsumeFinishedListener consumeListener =
            new IabHelper.ConsumeFinishedListener() {

            };
    /**
     * Sends the purchase outcome to the Lua function stored by buy. Lua receives the error message
     * on failure and the purchase's JSON data on success, so it must tell the two apart by their
     * content.
     */
    IabHelper.PurchaseFinishedListener purchaseListener =
            new IabHelper.PurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(IabResult result, final Purchase purchase) {
                    Log.d("Buy", "Purchase finished: " + result + ", purchase: " + purchase);

                    // if we were disposed of in the meantime, quit.
                    if (iabHelper == null) return;

                    if (!result.isSuccess()) {
                        // The Lua call is posted to the GL thread, and the function is released
                        // right after it, so each stored callback fires at most once.
                        GoogleBillingHelper.this.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, result.getMessage());
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                            }
                        });
                        return;
                    }

                    // A successful result with no purchase returns without calling Lua.
                    if(purchase == null) {
                        return;
                    }
                    GoogleBillingHelper.this.activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, purchase.getPurchaseData());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                        }
                    });
                }
            };
    public void setup(GameActivity activity){
        this.activity = activity;
        Log.i("google", publicKey);
        // Preferences are private to this activity; MODE_PRIVATE is a constant read through the
        // instance.
        SharedPreferences prefs = this.activity.getPreferences(activity.MODE_PRIVATE);
        tank = prefs.getInt("tank", 2);
        Log.d("Buy", "Loaded data: tank = " + String.valueOf(tank));

        // Create the helper with the activity and the public key
        Log.d("Buy", "Creating IAB helper.");
        iabHelper = new IabHelper(activity, publicKey);
        // keep debug logging off
        iabHelper.enableDebugLogging(false);

        // Start setup; the listener is called once setup completes.
        Log.d("Buy", "Starting setup.");
        // Setup completes asynchronously, and only a successful setup starts the inventory query,
        // so inventory stays null until that query succeeds.
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                Log.d("Buy", "Setup finished.");

                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // IAB is set up. Now, let's get an inventory of stuff we own.
                Log.d("Buy", "Setup successful. Querying inventory.");
                try {
                    // Exceptions from starting the query are swallowed, leaving inventory unset.
                    iabHelper.queryInventoryAsync(queryListener);
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Must be called from the hosting activity's own onActivityResult. Without this call, the
     * purchase flow started by buy never reaches purchaseListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("Buy", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        try {
            iabHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e){

        }
    }

    /**
     * Clearing iabHelper after disposing it is what makes the pending listeners return early.
     */
    public void dispose(){
        Log.d("Google helper dispose", "Destroying helper.");
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
    /**
     * 10001 is the request code handed to the purchase flow, and data is passed to the flow
     * unchanged. Any exception, including one from a helper that is null before setup or after
     * dispose, is swallowed, and the Lua function is then never called.
     */
    public void buy(String sku, String data, int callback){
        luaCallback = callback;
        Log.d("Buy", "Buy gas button clicked.");

        try {
            iabHelper.launchPurchaseFlow(this.activity, sku, 10001, purchaseListener, data);
        } catch (Exception e) {

        }
    }
    public void consume(String sku){
        Log.e("Buy", "ready to consume sku:"+sku);
        if (iabHelper == null) return;
        try {
            // Replaces the cached inventory with a fresh query result before consuming, so later
            // reportInventory calls see this query's state. The outcome of the consume is not
            // reported to Lua.
            inventory = iabHelper.queryInventory(false, null);
            if(inventory != null) {
                if (inventory.hasPurchase(sku)) {
                    Log.e("Buy", "i consume sku:"+sku);
                    iabHelper.consume(inventory.getPurchase(sku));
                }
            }
        } catch (Exception e){
            Log.e("Buy", e.getMessage());
        }
    }
    /**
     * Builds a JSON object that maps each owned sku to its purchase data. For example, purchases
     * with skus a and b give {"a":dataA,"b":dataB}, and a repeated sku keeps the later entry. If
     * no inventory is cached yet, the null dereference lands in the catch and Lua gets an empty
     * string.
     */
    public void reportInventory(final int callbackId){
        final JSONObject json =new JSONObject();
        try {
            List<Purchase> list= inventory.getAllPurchases();
            Purchase purchase;

            for (int i=0; i < list.size(); i++) {
                purchase = list.get(i);
                if (purchase != null) {
                    json.put(purchase.getSku(), purchase.getPurchaseData());
                }

            }
            this.activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, json.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            });
            Log.e("Buy", json.toString());
        } catch (Exception e) {
            this.activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, "");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            });

        }
    }
}
