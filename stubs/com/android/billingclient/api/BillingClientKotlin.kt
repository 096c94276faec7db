// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api

/** The outcome of consuming a purchase. */
data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

/** OK when a purchase with this token was delivered to this client, ITEM_NOT_OWNED otherwise. */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    ConsumeResult(ownershipResult(params.purchaseToken), params.purchaseToken)

/** OK when a purchase with this token was delivered to this client, ITEM_NOT_OWNED otherwise. */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    ownershipResult(params.purchaseToken)

private fun BillingClient.ownershipResult(purchaseToken: String): BillingResult =
    if (ownsPurchaseToken(purchaseToken)) {
        BillingResult(BillingClient.BillingResponseCode.OK, "")
    } else {
        BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token was delivered")
    }
