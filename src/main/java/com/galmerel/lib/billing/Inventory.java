/*
 * Keyed by SKU, so a second purchase with the same SKU replaces the first.
 */
package com.galmerel.lib.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases, by SKU, as found by IabHelper.queryInventoryAsync.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    /** Returns null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Package-private, so only billing code can add purchases.
     */
    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
