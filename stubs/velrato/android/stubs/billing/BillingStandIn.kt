// Stands in for Google Play Billing: the store's record of the subscriptions this device's account has bought.
package velrato.android.stubs.billing

import javax.inject.Inject
import javax.inject.Singleton

/** Nothing is bought unless a test buys it, so the coach is unpaid. */
@Singleton
class BillingStandIn @Inject constructor() {
    private val purchased = mutableListOf<String>()

    fun purchase(sku: String) {
        purchased += sku
    }

    suspend fun queryPurchasedSubscriptions(): List<String> = purchased.toList()
}
