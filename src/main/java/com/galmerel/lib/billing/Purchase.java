/*
 * Parses a purchase's JSON once and keeps its item type, SKU and token for consuming and lookup by
 * SKU.
 */
package com.galmerel.lib.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase read from the JSON Google Play returns for it. Only IabHelper creates it, and only
 * after the purchase's signature has been checked.
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String token;

    /**
     * Throws JSONException when productId or purchaseToken is missing or the JSON is malformed.
     */
    Purchase(String itemType, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // The item type comes from the caller, not the JSON, since Play's purchase data does not
        // name it.
        this.itemType = itemType;
        this.sku = object.getString("productId");
        // getString throws JSONException when the key is absent, so a Purchase always has both a
        // SKU and a token.
        this.token = object.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    /** "inapp" or "subs". */
    public String getItemType() {
        return itemType;
    }

    public String getToken() {
        return token;
    }
}
