/*
 * Stores each SKU as its own flag under the prefixed key; clear writes false rather than removing
 * the key.
 */
package com.galmerel.lib.billing;

import com.galmerel.lib.Prefs;

/**
 * Remembers purchased SKUs as one boolean preference per SKU, e.g. "purchased_remove_ads".
 */
public final class PurchaseStore {
    private static final String PREFIX = "purchased_";

    public static void save(String sku) {
        Prefs.setBoolean(PREFIX + sku, true);
    }

    public static void clear(String sku) {
        Prefs.setBoolean(PREFIX + sku, false);
    }
}
