/*
 * Reads and writes SupportAccessGetResponse, whose only key, result, holds a nested object.
 * Parsing of that object is handed to whatever adapter Moshi supplies for SupportAccessJsonModel,
 * so both adapters consume the same reader in one pass. Unknown keys at this level are skipped.
 */
package velrato.android.common.domain.api.supportaccess.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import velrato.android.common.domain.api.supportaccess.jsonmodel.SupportAccessJsonModel

class SupportAccessGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupportAccessGetResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val resultAdapter: JsonAdapter<SupportAccessJsonModel>
      = moshi.adapter(SupportAccessJsonModel::class.java, emptySet(), "result")

  override fun fromJson(reader: JsonReader): SupportAccessGetResponse {
    var result: SupportAccessJsonModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Example: {"result":{"access_until":5}} gives index 0 and the nested adapter consumes the
        // inner object, while {"result":null} throws here.
        0 -> result = resultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
            "result", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Only after the object is closed does an absent result throw missingProperty.
    reader.endObject()
    return SupportAccessGetResponse(
        result = result ?: throw Util.missingProperty("result", "result", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SupportAccessGetResponse?) {
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("result")
    // Writes the nested object through the same delegate used for reading.
    resultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SupportAccessGetResponse)"
}
