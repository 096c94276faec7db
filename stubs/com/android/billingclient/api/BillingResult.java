// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api;

/** The outcome of a billing call: a BillingClient.BillingResponseCode and a message for developers. */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response code: " + responseCode + ", debug message: " + debugMessage;
    }
}
