// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api;

/** Which kinds of purchase may stay pending (paid later). */
public final class PendingPurchasesParams {
    private final boolean oneTimeProductsEnabled;

    private PendingPurchasesParams(boolean oneTimeProductsEnabled) {
        this.oneTimeProductsEnabled = oneTimeProductsEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProductsEnabled;

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            this.oneTimeProductsEnabled = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(true);
        }
    }
}
