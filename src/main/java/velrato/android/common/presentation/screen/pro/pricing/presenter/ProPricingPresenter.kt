/*
 * Connects to Play billing on the main-thread scope, queries every IABSubscription and shows the
 * results as plans. As the client's listener it then reacts to purchase updates: successful
 * purchases are sent to the API server and the screen closes. The view must be set before
 * onViewCreated, and onViewDestroyed ends the connection and cancels the scope.
 */
package velrato.android.common.presentation.screen.pro.pricing.presenter

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import rx.schedulers.Schedulers
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.iabpayment.request.IABPaymentApiRequestPut
import velrato.android.common.domain.api.iabpayment.requestbody.IABPaymentJsonRequestBody
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.domain.model.payment.MembershipInventory
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The pro plans: connects to Play billing, lists the plans its SKU query returns and hands bought
 * subscriptions to the API server, which checks them with Google.
 */
class ProPricingPresenter @Inject constructor(
    val iabInteractor: IabInteractor,
    private val userDetails: UserDetails,
    private val apiRequester: ApiRequester
) : Presenter(), PurchasesUpdatedListener {

    interface View {
        fun showPlans(inventory: MembershipInventory)
        fun deselectAllOptions()
        fun selectMonthlyOption()
        fun selectYearlyOption()
        fun selectTrialOption()
        fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, params: BillingFlowParams)
        fun showPurchaseNotCompleted(message: String)
        fun finish()
    }

    lateinit var view: View

    var selectedSkuDetails: SkuDetails? = null
    var membershipInventory: MembershipInventory? = null
    var billingClient: BillingClient? = null

    /**
     * False until onViewCreated has stored a client, and false again after endConnection.
     */
    val isBillingClientReady: Boolean
        get() = billingClient?.isReady == true

    fun getUserDetails(): UserDetails = userDetails

    fun onViewCreated() {
        presenterScope.launch {
            // The presenter passes itself, so purchase results arrive in onPurchasesUpdated.
            val client = iabInteractor.getBillingClient(this@ProPricingPresenter)
            billingClient = client
            // membershipInventory stays null until this query returns.
            val inventory = MembershipInventory(iabInteractor.querySubscriptions(client, IABSubscription.values().toList()))
            membershipInventory = inventory
            view.showPlans(inventory)
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Only OK with a purchase list counts as success. OK with null purchases falls to the else
        // branch and shows debugMessage, while USER_CANCELED shows nothing.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Each purchase is sent with its first SKU and its token on the io scheduler, and
            // failures are only logged.
            purchases.forEach { purchase ->
                apiRequester.executeApiRequest(IABPaymentApiRequestPut(IABPaymentJsonRequestBody(purchase.skus[0], purchase.purchaseToken)))
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, Logger::logException)
            }
            // The screen closes right away, without waiting for the server.
            view.finish()
        } else if (result.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            view.showPurchaseNotCompleted(result.debugMessage)
        }
    }

    fun onViewDestroyed() {
        billingClient?.endConnection()
        // A cancelled scope launches nothing more, so onViewCreated on this presenter does no work
        // after this.
        presenterScope.cancel()
    }
}
