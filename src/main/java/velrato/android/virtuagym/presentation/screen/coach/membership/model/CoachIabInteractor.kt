/*
 * Checks whether the user holds a subscription purchase. checkMembership gets a billing client
 * from IabInteractor, suspends until the subscription query answers, stores the answer in
 * hasMembership and then ends the connection. hasMembership therefore stays false until a check
 * has completed.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import velrato.android.common.data.iab.IabInteractor
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Whether the coach has a paid membership, as the subscription purchases the Play Billing client reports tell. */
class CoachIabInteractor @Inject constructor(private val iabInteractor: IabInteractor) {
    var hasMembership = false
        private set

    suspend fun checkMembership() {
        val billingClient = iabInteractor.getBillingClient(PurchasesUpdatedListener { _, _ -> })
        // The result is true only for an OK response code with at least one purchase. Any other
        // code, or an empty purchase list, gives false.
        hasMembership = suspendCoroutine { cont ->
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
                cont.resume(billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNotEmpty())
            }
        }
        billingClient.endConnection()
    }
}
