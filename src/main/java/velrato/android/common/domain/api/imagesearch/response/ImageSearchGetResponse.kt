/*
 * An image search response whose required value array lists the result models that are read for
 * thumbnails.
 */
package velrato.android.common.domain.api.imagesearch.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.imagesearch.jsonmodel.ImageSearchJsonModel

@JsonClass(generateAdapter = true)
data class ImageSearchGetResponse(var value: List<ImageSearchJsonModel>)
