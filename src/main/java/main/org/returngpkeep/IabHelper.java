/*
 * Wraps the bound billing service. startSetup binds it and sets setupDone only when the service
 * reports inapp support, and every later operation checks that flag first. launchPurchaseFlow
 * stores a request code and listener, which handleActivityResult uses up once when the store
 * screen returns, verifying the signed purchase before it builds a Purchase. queryInventory pages
 * through owned purchases with a continuation token and keeps only verified ones;
 * queryInventoryAsync runs it on the main looper and reports through a listener. Setup and
 * purchase report through listeners, consume and queryInventory throw, and dispose unbinds the
 * service and clears the state.
 */
package main.org.returngpkeep;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import main.org.billing.IabResult;
import main.org.billing.Inventory;

import org.json.JSONException;

/**
 * In-app billing through Google Play's billing service (API 3, item type "inapp"). Every purchase
 * it hands on, bought or owned, has passed the signature check against the app's public key
 * (SHA1withRSA): an unverified purchase is a failure and never enters the inventory. Without the
 * service, setup fails and every later call reports a failure.
 */
public class IabHelper {
    static final String TAG = "IabHelper";
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    // Google Play's response codes, and this helper's own below -1000.
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * This code is used both for Play's own "unavailable" answer and for this helper's failure to
     * bind or to finish setup.
     */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_MISSING_TOKEN = -1007;

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** consume reports through its exception, so this listener is told nothing. */
    public interface ConsumeFinishedListener {
    }

    private final Context context;
    private final String publicKey;
    /**
     * Only queryInventoryAsync uses this handler, so the inventory query itself runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    /**
     * True only after the service answered BILLING_RESPONSE_RESULT_OK to isBillingSupported. It is
     * cleared on disconnect and by dispose.
     */
    private boolean setupDone;
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * purchaseRequestCode and purchaseListener describe the one outstanding purchase flow. A later
     * launch that obtains a buy intent overwrites them.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The helper keeps the application context, so the service binding is not tied to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    /** Binds Google Play's billing service; the listener hears whether billing can be used. */
    public void startSetup(final SetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface can return null, which is treated as billing unavailable rather than
                // dereferenced.
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    // Any non-zero answer, such as 3, leaves setupDone false and reaches the
                    // listener with the unavailable message.
                    setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, setupDone ? "Setup successful."
                            : "Billing service unavailable on device.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // The listener is called on the main thread each time the connection is made. A
                // reconnection after onServiceDisconnected calls it again.
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing these makes later calls fail through checkSetupDone instead of using a
                // dead binder.
                service = null;
                setupDone = false;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When bindService refuses, no connection callback will follow, so the listener is told at
        // once. connection is cleared so that dispose does not unbind a connection that was never
        // bound.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Unbinds the service; the helper can't be used afterwards. */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        // connection is null when setup never bound, so unbindService runs only for a live
        // binding, and a second dispose does nothing more.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        purchaseListener = null;
    }

    /** Starts the store's screen for sku; handleActivityResult then tells the listener. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        // Unlike queryInventory and consume, this method reports an unfinished setup through the
        // listener instead of throwing.
        if (!setupDone) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            // getInt gives 0 when RESPONSE_CODE is absent, and 0 reads as success.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored only after a buy intent is obtained, so an early failure leaves any
            // earlier flow in place.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // The result comes back to the activity's onActivityResult with this requestCode, and
            // the activity has to pass it on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /** Takes the store screen's result; false when it is not the purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed. The request code alone could match an unrelated screen, and a
        // null listener marks a flow that has already been answered.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared before it runs, so each flow is answered once, even if the
        // listener starts a new purchase.
        purchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        int response = data == null ? BILLING_RESPONSE_RESULT_OK
                : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        // The cases are checked in order. A cancel wins over any extras; then comes any other
        // non-OK result or missing data, then Play's own code, then the signature, and only then
        // parsing. For example, RESULT_OK with RESPONSE_CODE 7 gives result 7, "Problem purchasing
        // item.", without checking the signature.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (!verifyPurchase(purchaseData, signature)) {
            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
        } else {
            try {
                // Parsing needs only valid JSON. A missing productId or purchaseToken becomes an
                // empty string inside Purchase.
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * The verified purchases the user owns. Sku details are not fetched (the game asks for none),
     * so querySkuDetails and moreSkus are not used.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws AdErrorException {
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        String continueToken = null;
        try {
            // A do-while is used so the first page is fetched with a null token. The loop ends
            // when Play returns no continuation token or an empty one. For example, two pages of 3
            // and 2 purchases give at most 5 inventory entries.
            do {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
                        continueToken);
                int response = owned.getInt("RESPONSE_CODE");
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new AdErrorException(response, "Error refreshing inventory (querying owned items).");
                }
                // The two lists are read in parallel by index: signature i belongs to purchase
                // data i.
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < dataList.size(); i++) {
                    if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                    } else {
                        // A purchase that fails verification is logged and left out, and the query
                        // as a whole still succeeds.
                        Log.w(TAG, "Purchase signature verification failed: " + dataList.get(i));
                    }
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));
        } catch (RemoteException e) {
            // A service failure or unparsable purchase JSON throws away the pages read so far. No
            // partial inventory is returned.
            throw new AdErrorException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new AdErrorException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    /** queryInventory on the main looper's next turn; the listener gets the inventory or the failure. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The query is posted rather than run inline, so the listener is called on a later
        // main-looper turn and never from inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Inventory inventory = queryInventory(false, null);
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Inventory refresh successful."), inventory);
                } catch (AdErrorException e) {
                    // A failure carries the error's code, for example 3 when setup never finished,
                    // together with a null inventory.
                    listener.onQueryInventoryFinished(new IabResult(e.getError().getCode(), e.getMessage()), null);
                }
            }
        });
    }

    /** Consumes an owned purchase, so that its sku can be bought again. */
    public void consume(Purchase purchase) throws AdErrorException {
        checkSetupDone("consume");
        String token = purchase.getToken();
        // An empty token, which Purchase stores when purchaseToken is absent, fails before any
        // service call is made.
        if (TextUtils.isEmpty(token)) {
            throw new AdErrorException(IABHELPER_MISSING_TOKEN, "Purchase is missing token for sku " + purchase.getSku());
        }
        int response;
        try {
            response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
        } catch (RemoteException e) {
            throw new AdErrorException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku(), e);
        }
        // A non-zero answer is thrown with Play's own code, which keeps it apart from the helper's
        // negative codes.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new AdErrorException(response, "Error consuming sku " + purchase.getSku());
        }
        logDebug("Consumed sku " + purchase.getSku());
    }

    void checkSetupDone(String operation) throws AdErrorException {
        if (!setupDone) {
            throw new AdErrorException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device: can't " + operation + ".");
        }
    }

    /** SHA1withRSA over the purchase JSON with the app's public key; false without a key. */
    boolean verifyPurchase(String signedData, String signature) {
        // An empty key, data or signature is rejected before any decoding.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
