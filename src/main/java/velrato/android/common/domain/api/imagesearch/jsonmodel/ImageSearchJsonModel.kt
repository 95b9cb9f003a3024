/*
 * JSON model holding one required thumbnailUrl string from an image search result.
 */
package velrato.android.common.domain.api.imagesearch.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class ImageSearchJsonModel(
        var thumbnailUrl: String
) : JsonModel
