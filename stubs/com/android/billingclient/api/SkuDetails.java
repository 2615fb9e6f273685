/* Stand-in for Google Play Billing (not served by the registries here): a store where nothing gets paid. */
package com.android.billingclient.api;

/** A product that the store lists; it has no price, since nothing is sold. */
public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
