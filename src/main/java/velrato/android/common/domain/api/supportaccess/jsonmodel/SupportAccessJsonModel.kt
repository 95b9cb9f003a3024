/*
 * Data class with one Long, access_until, that Moshi maps through a generated adapter.
 */
package velrato.android.common.domain.api.supportaccess.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class SupportAccessJsonModel(
        var access_until: Long
) : JsonModel
