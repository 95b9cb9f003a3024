package velrato.android.common.domain.api.iabpayment.requestbody

import org.json.JSONObject

/** A Play purchase as reported to the API: the bought SKU and the purchase token to verify it with. */
class IABPaymentJsonRequestBody(sku: String, purchaseToken: String) : JSONObject() {
    init {
        // Both parameters are non-null, so both keys are always sent.
        put("sku", sku)
        put("purchase_token", purchaseToken)
    }
}
