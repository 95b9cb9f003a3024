/*
 * Converts ImageSearchGetResponse to and from a JSON object whose value field is an array of
 * ImageSearchJsonModel. The list goes through a parameterized List adapter from Moshi, which reads
 * each element with the model's adapter, so one item without thumbnailUrl makes the whole response
 * fail to parse.
 */
package velrato.android.common.domain.api.imagesearch.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import velrato.android.common.domain.api.imagesearch.jsonmodel.ImageSearchJsonModel

class ImageSearchGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ImageSearchGetResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueAdapter: JsonAdapter<List<ImageSearchJsonModel>>
            = moshi.adapter(Types.newParameterizedType(List::class.java, ImageSearchJsonModel::class.java), emptySet(), "value")

    override fun fromJson(reader: JsonReader): ImageSearchGetResponse {
        var value__: List<ImageSearchJsonModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value throws, while an empty array is accepted and gives an empty list. A
                // repeated value key replaces the earlier list.
                0 -> value__ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // value__ is still null only when no value key was present, and that case throws a
        // missing-property error.
        return ImageSearchGetResponse(
                value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ImageSearchGetResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 48 covers the 44-character result
        // GeneratedJsonAdapter(ImageSearchGetResponse).
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter").append("(").append("ImageSearchGetResponse").append(")")
        return sb.toString()
    }
}
