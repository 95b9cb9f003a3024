// Stands in for Google Play's side of billing: this app's subscription listings and what this device's account has bought.
package velrato.android.stubs.billing

import android.os.IBinder
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Currency

/**
 * Nothing is listed or bought unless a test lists or buys it, so the user is unpaid. The Play Billing
 * client reaches it through [service], the Play Store's billing service.
 */
class BillingStandIn {
    private val purchased = mutableListOf<String>()
    private val listings = linkedMapOf<String, JSONObject>()

    /** The Play Store's billing service, bound by the Play Billing client. */
    val service: IBinder by lazy { PlayBillingService(this) }

    /** Lists a subscription as the Play Console does: price in micros, ISO 8601 billing and free-trial periods. */
    fun listSubscription(sku: String, title: String, priceMicros: Long, currencyCode: String, period: String, freeTrialPeriod: String = "") {
        val price = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currencyCode) }.format(priceMicros / 1e6)
        listings[sku] = JSONObject().put("productId", sku).put("type", "subs").put("title", title).put("price", price)
            .put("price_amount_micros", priceMicros).put("price_currency_code", currencyCode)
            .put("subscriptionPeriod", period).put("freeTrialPeriod", freeTrialPeriod)
    }

    /** The listings of [type] among [skus], as the JSON the store sends. */
    fun skuDetails(type: String?, skus: List<String>): List<String> =
        skus.mapNotNull { listings[it] }.filter { it.getString("type") == type }.map { it.toString() }

    fun isListed(sku: String) = sku in listings

    /** The buy requests the store got: the SKU and the account id the app tagged it with. */
    val buyRequests = mutableListOf<Pair<String, String?>>()

    fun purchase(sku: String) {
        purchased += sku
    }

    fun isPurchased(sku: String) = sku in purchased

    fun purchasedSubscriptions(): List<String> = purchased.toList()
}
