package velrato.android.common.domain.model.payment

import com.android.billingclient.api.SkuDetails

/** The subscription plans the store offers, from its SKU query; a plan it doesn't list is null. */
class MembershipInventory(private val skuDetails: List<SkuDetails>) {
    /**
     * Exact SKU match; if the store lists a SKU twice, the first wins.
     */
    private fun find(subscription: IABSubscription) = skuDetails.firstOrNull { it.sku == subscription.sku }

    fun getMonthlySkuDetails(): SkuDetails? = find(IABSubscription.MONTHLY)

    fun getYearlySkuDetails(): SkuDetails? = find(IABSubscription.YEARLY)

    fun getTrialSkuDetails(): SkuDetails? = find(IABSubscription.TRIAL)
}
