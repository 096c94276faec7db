// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api;

/** A product the store offers. */
public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    /** A BillingClient.ProductType value. */
    public String getProductType() {
        return productType;
    }
}
