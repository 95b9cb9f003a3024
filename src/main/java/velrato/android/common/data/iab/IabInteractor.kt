/*
 * Wraps the callback-based Play Billing client in suspend functions. getBillingClient() must come
 * first: it builds a client from the injected builder and suspends until connection setup
 * finishes. querySubscriptions() then uses that client to look up subscription details for the
 * given skus.
 */
package velrato.android.common.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import velrato.android.common.domain.model.payment.IABSubscription
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class IabInteractor @Inject constructor() {

    /**
     * This field is injected, so it must be set before getBillingClient() runs, and each call
     * builds from this same builder.
     */
    @Inject lateinit var billingClientBuilder: BillingClient.Builder

    suspend fun getBillingClient(purchasesUpdatedListener: PurchasesUpdatedListener): BillingClient {
        return suspendCoroutine { cont ->
            val billingClient = billingClientBuilder
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()

            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Resumes with the client whatever the setup result reports, because the
                    // billingResult is not checked.
                    cont.resume(billingClient)
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    suspend fun querySubscriptions(billingClient: BillingClient, skus: List<IABSubscription>): List<SkuDetails> {
        return suspendCoroutine { cont ->
            val skuList = skus.map { it.sku }
            // The "subs" type limits the query to subscription products.
            val skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build()
            billingClient.querySkuDetailsAsync(skuDetailsParams, object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
                    // A null list resumes as an empty one, so callers always get a list.
                    cont.resume(skuDetailsList.orEmpty())
                }
            })
        }
    }
}
