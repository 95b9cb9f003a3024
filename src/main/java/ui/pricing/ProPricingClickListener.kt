/*
 * Routes clicks on the pro pricing screen to one of several actions picked by caseIndex, each
 * working through the activity's presenter. Indices 0 to 2 mark one plan in the view and store
 * that plan's SKU details on the presenter. Index 3 starts a purchase with whichever SKU was
 * stored last, and any other index closes the screen. A purchase click therefore does nothing
 * unless selectedSkuDetails was set earlier, by an option click or elsewhere.
 */
package ui.pricing

import android.view.View
import com.android.billingclient.api.BillingFlowParams
import velrato.android.common.domain.encryption.Crypto
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity

class ProPricingClickListener(val activity: ProPricingActivity, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (caseIndex) {
            0 -> {
                val activity = activity
                val presenter = activity.getPresenter()
                // Clearing every option first leaves only the option chosen next marked.
                presenter.view.deselectAllOptions()
                presenter.view.selectMonthlyOption()
                // This stays null while the inventory is null, which makes a later purchase click
                // do nothing.
                presenter.selectedSkuDetails = presenter.membershipInventory?.getMonthlySkuDetails()
            }
            1 -> {
                val activity = activity
                val presenter = activity.getPresenter()
                presenter.view.deselectAllOptions()
                presenter.view.selectYearlyOption()
                presenter.selectedSkuDetails = presenter.membershipInventory?.getYearlySkuDetails()
            }

            2 -> {
                val activity = activity
                val presenter = activity.getPresenter()
                presenter.view.deselectAllOptions()
                presenter.view.selectTrialOption()
                presenter.selectedSkuDetails = presenter.membershipInventory?.getTrialSkuDetails()
            }

            3 -> {
                val activity = activity
                val presenter = activity.getPresenter()
                val skuDetails = presenter.selectedSkuDetails
                // With no plan chosen, the click is ignored and the user gets no feedback.
                if (skuDetails != null) {
                    val billingClient = presenter.billingClient
                    // The flow starts only when the client exists and is reported ready; otherwise
                    // the click is dropped.
                    if (billingClient != null && presenter.isBillingClientReady) {
                        // The user id is passed through Crypto.encrypt and attached to the billing
                        // request as its account id.
                        val encryptedUserId = Crypto.encrypt(presenter.getUserDetails().getUserId().toString())
                        val builder = BillingFlowParams.newBuilder()
                        builder.setSkuDetails(skuDetails)
                        builder.setObfuscatedAccountId(encryptedUserId)
                        val params = builder.build()
                        presenter.view.launchSubscriptionPurchaseFlow(billingClient, params)
                    }
                }
            }

            else -> {
                val activity = activity
                // Any index above 3 closes the screen through the presenter's view.
                activity.getPresenter().view.finish()
            }
        }
    }

}
