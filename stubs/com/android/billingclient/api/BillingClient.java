// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's link to the store's billing service. Every answer comes at once, on the caller's
 * thread. Connecting always succeeds; a billing flow is always cancelled, as nobody pays.
 */
public final class BillingClient {
    private static volatile BillingClient mostRecentlyBuilt;

    private final PurchasesUpdatedListener purchasesListener;
    private final Set<String> deliveredPurchaseTokens = ConcurrentHashMap.newKeySet();
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    /** Answers with one ProductDetails per requested product, or SERVICE_DISCONNECTED before connecting. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        if (!connected) {
            listener.onProductDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected to the billing service"), details);
            return;
        }
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /** Nobody pays here: the flow ends as cancelled by the user, and the purchases listener hears so too. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = connected
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "Nobody pays in this stand-in")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected to the billing service");
        purchasesListener.onPurchasesUpdated(result, null);
        return result;
    }

    /**
     * Test-only: hands the given purchases, with response code OK, to the PurchasesUpdatedListener
     * of the most recently built client, which from then on owns their purchase tokens.
     */
    public static void deliverPurchasesForTest(List<Purchase> purchases) {
        BillingClient client = mostRecentlyBuilt;
        List<Purchase> delivered = new ArrayList<>(purchases);
        for (Purchase purchase : delivered) {
            client.deliveredPurchaseTokens.add(purchase.getPurchaseToken());
        }
        client.purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), delivered);
    }

    /** Whether a purchase with this token was delivered to this client. */
    boolean ownsPurchaseToken(String purchaseToken) {
        return purchaseToken != null && deliveredPurchaseTokens.contains(purchaseToken);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            mostRecentlyBuilt = client;
            return client;
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
