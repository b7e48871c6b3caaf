/*
 * Parses the purchase JSON once, in the constructor. It keeps the raw JSON and the signature as
 * given and takes the sku and token from the parsed JSON. Invalid JSON throws JSONException, so no
 * Purchase is built from it.
 */
package main.org.returngpkeep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Google Play reports it: its JSON (productId, purchaseToken) and the
 * signature of that JSON.
 */
public class Purchase {
    private final String itemType;
    private final String purchaseData;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
        // optString gives an empty string when the key is absent, so sku and token are never null.
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + purchaseData + " signature " + signature;
    }
}
