package velrato.android.common.domain.api.iabpayment.request

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.iabpayment.requestbody.IABPaymentJsonRequestBody
import org.json.JSONObject

/**
 * PUT request that sends the given payment body as JSON to the google_iab_payment endpoint.
 */
class IABPaymentApiRequestPut(val body: IABPaymentJsonRequestBody) : ApiRequestPut() {

    override fun getEndpoint(): String {
        return "google_iab_payment"
    }

    override fun getJsonBody(): JSONObject {
        return body
    }

}
