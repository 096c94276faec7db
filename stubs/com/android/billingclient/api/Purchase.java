// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api;

/** A purchase made in the store. */
public final class Purchase {
    private final String purchaseToken;
    private final int purchaseState;
    private final int quantity;
    private final boolean acknowledged;

    /** @param purchaseState a Purchase.PurchaseState value */
    public Purchase(String purchaseToken, int purchaseState, int quantity, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.quantity = quantity;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
