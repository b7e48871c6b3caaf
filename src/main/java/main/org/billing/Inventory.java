/*
 * Holds the verified purchases found by one inventory query, keyed by sku and kept in the order
 * they were added. IabHelper.queryInventory fills it, and callers look up a purchase by sku or
 * copy them all into a new list.
 */
package main.org.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.org.returngpkeep.Purchase;

/**
 * The verified purchases that Google Play says the user owns, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases.values());
    }

    public void addPurchase(Purchase purchase) {
        // A second purchase with the same sku replaces the first one, but the entry keeps its
        // original place in the order.
        purchases.put(purchase.getSku(), purchase);
    }
}
