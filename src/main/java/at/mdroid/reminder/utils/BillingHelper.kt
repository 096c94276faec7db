/*
 * Runs a one-product donation purchase through the Play Billing library for SettingsActivity.
 * startBillingConnection must succeed before anything else works: its setup callback queries the
 * product "donation_1" and caches its details, and launchBillingFlow does nothing while that cache
 * is null. Completed purchases come back through the client's listener and are processed in the
 * activity's lifecycleScope. There, each purchased item triggers the thank-you message, is
 * consumed, and is acknowledged if it is still unacknowledged.
 */
package at.mdroid.reminder.utils

import android.util.Log
import androidx.lifecycle.lifecycleScope
import at.mdroid.reminder.SettingsActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingHelper(private val activity: SettingsActivity) {

    /**
     * This listener is registered on the builder below, so purchase results from launchBillingFlow
     * are delivered to onPurchasesUpdated.
     */
    private val purchasesListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    private val billingClient = BillingClient.newBuilder(activity)
        .setListener(purchasesListener)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * Null until a details query succeeds; it is set in onProductDetailsResponse and read by
     * launchBillingFlow.
     */
    private var productDetails: ProductDetails? = null

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Non-OK results, such as a cancelled flow, and a null list are dropped without any
        // message to the user.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // lifecycleScope ties the coroutine to the activity, so the purchases are handled one
            // after another and the work is cancelled if the activity is destroyed.
            activity.lifecycleScope.launch {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
        }
    }

    private suspend fun handlePurchase(purchase: Purchase) {
        // Only PURCHASED items are handled; pending and other states are left alone here.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.d("BillingHelper", "Purchase quantity: ${purchase.quantity}")
            activity.showThankYouMessage()

            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            // The suspending consume call runs on the IO dispatcher so the main thread is not
            // blocked.
            withContext(Dispatchers.IO){
                billingClient.consumePurchase(consumeParams)
            }

            // The flag is read from the Purchase object as it was delivered to the listener, after
            // the consume call above has run.
            if (!purchase.isAcknowledged) {
                val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                // Acknowledge the purchase
                withContext(Dispatchers.IO){
                    billingClient.acknowledgePurchase(acknowledgeParams.build())
                }
            }
        }
    }

    fun startBillingConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The product query runs only after a successful connection, and that query is
                    // what makes launchBillingFlow usable.
                    queryProductDetails()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    fun queryProductDetails() {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("donation_1")
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(product))
            .build()

        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            onProductDetailsResponse(billingResult, productDetailsList)
        }
    }

    /**
     * Only one product is requested, so the first entry of the list is taken as its details.
     */
    private fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productDetails = productDetailsList.first()
        }
    }

    fun launchBillingFlow() {
        // Without cached details, e.g. before setup has finished or after a failed query, the call
        // does nothing.
        productDetails?.let { productDetails ->
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParams))
                .build()

            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }
}
