/*
 * Fills the plan rows from a MembershipInventory and passes taps and purchases to
 * ProPricingPresenter, which calls back through the View methods. onCreate inflates the layout,
 * injects the presenter, wires the five clickable views, then attaches itself before calling
 * onViewCreated. onDestroy detaches the activity through onViewDestroyed. Selection is plain view
 * state: deselectAllOptions clears it, and each select method sets one option.
 */
package velrato.android.common.presentation.screen.pro.pricing.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import kotlinx.android.synthetic.main.activity_pro_pricing.*
import ui.pricing.ProPricingClickListener
import velrato.android.common.domain.model.payment.MembershipInventory
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** The pro plans (monthly, yearly, trial) to choose from and buy. */
class ProPricingActivity : BaseActivity(), ProPricingPresenter.View {

    @Inject
    lateinit var pricingPresenter: ProPricingPresenter

    fun getPresenter(): ProPricingPresenter = pricingPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_pricing)
        // Injection must run before pricingPresenter is used, because it is lateinit and throws if
        // read unset.
        Injector.obtain(this).inject(this)
        // A view's position in this list is the index handed to its click listener: 0 monthly, 1
        // yearly, 2 trial, 3 buy, 4 close. Reordering the list changes what a tap means.
        listOf(monthly_option, yearly_option, trial_option, buy_button, close_button).forEachIndexed { case, view ->
            view.setOnClickListener(ProPricingClickListener(this, case))
        }
        // The view is assigned before onViewCreated so the presenter can already call back into
        // this activity.
        pricingPresenter.view = this
        pricingPresenter.onViewCreated()
    }

    override fun onDestroy() {
        pricingPresenter.onViewDestroyed()
        super.onDestroy()
    }

    override fun showPlans(inventory: MembershipInventory) {
        showPlan(monthly_option, monthly_price, inventory.getMonthlySkuDetails())
        showPlan(yearly_option, yearly_price, inventory.getYearlySkuDetails())
        showPlan(trial_option, trial_price, inventory.getTrialSkuDetails())
        // The notice appears only when all three rows end up hidden. With monthly missing but
        // yearly present, only the monthly row is hidden.
        if (listOf(monthly_option, yearly_option, trial_option).all { it.visibility == View.GONE }) plans_unavailable.show()
    }

    private fun showPlan(option: View, price: TextView, details: SkuDetails?) {
        // A plan without details is hidden and its price text is left untouched.
        if (details == null) return option.gone()
        price.text = details.price
        option.show()
    }

    override fun deselectAllOptions() {
        listOf(monthly_option, yearly_option, trial_option).forEach { it.isSelected = false }
    }

    override fun selectMonthlyOption() {
        monthly_option.isSelected = true
    }

    override fun selectYearlyOption() {
        yearly_option.isSelected = true
    }

    override fun selectTrialOption() {
        trial_option.isSelected = true
    }

    override fun launchSubscriptionPurchaseFlow(billingClient: BillingClient, params: BillingFlowParams) {
        billingClient.launchBillingFlow(this, params)
    }

    override fun showPurchaseNotCompleted(message: String) {
        Toast.makeText(this, getString(R.string.pro_purchase_not_completed, message), Toast.LENGTH_LONG).show()
    }
}
