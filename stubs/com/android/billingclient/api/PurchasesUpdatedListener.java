// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api;

import java.util.List;

@FunctionalInterface
public interface PurchasesUpdatedListener {
    /** @param purchases null when nothing was bought */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
