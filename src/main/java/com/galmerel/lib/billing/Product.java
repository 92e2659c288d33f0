package com.galmerel.lib.billing;

/**
 * This class models an application's product.
 */
public class Product {

    /** The product SKU. */
    private String sku;

    /** Whether the product is subscription or in-app. */
    private boolean subscription;

    /**
     * Returns a new product with the specified SKU and subscription.
     *
     * @param sku the product SKU
     * @param subscription whether the product is subscription or in-app
     */
    public Product(String sku, boolean subscription) {
        this.sku = sku;
        this.subscription = subscription;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Package-private. Always returns exactly "subs" or "inapp", picked by the subscription flag
     * given at construction.
     */
    String getType() {
        return subscription ? "subs" : "inapp";
    }
}
