// Stands in for the Play Store's in-app billing service (IInAppBillingService), which the Play Billing client binds to.
package velrato.android.stubs.billing

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import org.json.JSONObject

/**
 * Answers the service calls of the Play Billing client (API versions 3 to 9) from [store]: support, listings,
 * the account's subscription purchases (those [store] records) and buy requests. Nothing can be paid
 * here, so a buy request opens no payment screen: an owned SKU answers ITEM_ALREADY_OWNED, an unlisted one
 * ITEM_UNAVAILABLE and any other BILLING_UNAVAILABLE.
 */
class PlayBillingService(private val store: BillingStandIn) : Binder() {

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code !in listOf(IS_BILLING_SUPPORTED, GET_SKU_DETAILS, GET_PURCHASES, GET_BUY_INTENT_EXTRA_PARAMS, GET_PURCHASES_EXTRA_PARAMS)) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface(DESCRIPTOR)
        val apiVersion = data.readInt()
        data.readString() // the calling app's package
        reply!!.writeNoException()
        when (code) {
            // The type argument (inapp or subs) is never read here, so every type counts as
            // supported for API 3 to 9; the Play Store answers per type.
            IS_BILLING_SUPPORTED -> reply.writeInt(if (apiVersion in 3..9) OK else BILLING_UNAVAILABLE)
            GET_SKU_DETAILS -> {
                val type = data.readString()
                val skus = readBundle(data)?.getStringArrayList("ITEM_ID_LIST").orEmpty()
                writeBundle(reply, Bundle().apply {
                    putInt(RESPONSE_CODE, OK)
                    putStringArrayList("DETAILS_LIST", ArrayList(store.skuDetails(type, skus)))
                })
            }
            GET_PURCHASES, GET_PURCHASES_EXTRA_PARAMS -> {
                val owned = if (data.readString() == "subs") store.purchasedSubscriptions() else emptyList()
                writeBundle(reply, Bundle().apply {
                    putInt(RESPONSE_CODE, OK)
                    putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(owned))
                    putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(owned.map {
                        JSONObject().put("productId", it).put("purchaseToken", "token-$it").put("purchaseState", 0).put("acknowledged", true).toString()
                    }))
                    // The Play Store signs each purchase's data; the signatures here are empty
                    // strings.
                    putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(owned.map { "" }))
                })
            }
            else -> {
                val sku = data.readString().orEmpty()
                data.readString() // type
                data.readString() // developer payload
                store.buyRequests += sku to readBundle(data)?.getString("accountId")
                val (response, message) = when {
                    store.isPurchased(sku) -> ITEM_ALREADY_OWNED to "Item is already owned."
                    !store.isListed(sku) -> ITEM_UNAVAILABLE to "Item is unavailable for purchase."
                    else -> BILLING_UNAVAILABLE to "No Google account here can pay."
                }
                writeBundle(reply, Bundle().apply { putInt(RESPONSE_CODE, response); putString("DEBUG_MESSAGE", message) })
            }
        }
        return true
    }

    private fun readBundle(data: Parcel): Bundle? = if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null

    private fun writeBundle(reply: Parcel, bundle: Bundle) {
        reply.writeInt(1)
        bundle.writeToParcel(reply, 0)
    }

    companion object {
        const val DESCRIPTOR = "com.android.vending.billing.IInAppBillingService"
        const val BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND"
        private const val IS_BILLING_SUPPORTED = 1
        private const val GET_SKU_DETAILS = 2
        private const val GET_PURCHASES = 4
        private const val GET_BUY_INTENT_EXTRA_PARAMS = 8
        private const val GET_PURCHASES_EXTRA_PARAMS = 11
        private const val RESPONSE_CODE = "RESPONSE_CODE"
        private const val OK = 0
        private const val BILLING_UNAVAILABLE = 3
        private const val ITEM_UNAVAILABLE = 4
        private const val ITEM_ALREADY_OWNED = 7
    }
}
