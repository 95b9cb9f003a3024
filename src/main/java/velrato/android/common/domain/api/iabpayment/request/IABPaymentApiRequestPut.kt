/*
 * Describes a PUT request that sends an IAB payment body to the fixed google_iab_payment endpoint.
 */
package velrato.android.common.domain.api.iabpayment.request

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.common.domain.api.iabpayment.requestbody.IABPaymentJsonRequestBody

class IABPaymentApiRequestPut(override val body: IABPaymentJsonRequestBody) : ApiRequestPut() {

    override val endpoint: String
        get() = "google_iab_payment"

}
