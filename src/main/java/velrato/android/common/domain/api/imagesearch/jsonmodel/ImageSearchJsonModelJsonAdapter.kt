/*
 * Reads and writes ImageSearchJsonModel as a JSON object with a single thumbnailUrl field, passing
 * the string itself to Moshi's String adapter. fromJson rejects a null or absent thumbnailUrl, and
 * toJson rejects a null model.
 */
package velrato.android.common.domain.api.imagesearch.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImageSearchJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<ImageSearchJsonModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("thumbnailUrl")

    private val thumbnailUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "thumbnailUrl")

    override fun fromJson(reader: JsonReader): ImageSearchJsonModel {
        var thumbnailUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for thumbnailUrl and -1 for any other name, and a repeated
            // thumbnailUrl key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> thumbnailUrl = thumbnailUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // thumbnailUrl can only still be null here if the key never appeared, because a null value
        // has already thrown above.
        return ImageSearchJsonModel(
                thumbnailUrl = thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl", "thumbnailUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ImageSearchJsonModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("thumbnailUrl")
        thumbnailUrlAdapter.toJson(writer, value.thumbnailUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 44 fits the 42-character result
        // GeneratedJsonAdapter(ImageSearchJsonModel).
        val sb = StringBuilder(44)
        sb.append("GeneratedJsonAdapter").append("(").append("ImageSearchJsonModel").append(")")
        return sb.toString()
    }
}
