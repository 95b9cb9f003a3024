/*
 * Wraps a SupportAccessJsonModel under the JSON key result, and Moshi generates its adapter.
 */
package velrato.android.common.domain.api.supportaccess.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.supportaccess.jsonmodel.SupportAccessJsonModel

@JsonClass(generateAdapter = true)
data class SupportAccessGetResponse(
    var result: SupportAccessJsonModel
)
