/*
 * Converts between JSON objects and SupportAccessJsonModel using Moshi's streaming reader and
 * writer. fromJson walks the object's names, keeps access_until, skips every other key, then
 * builds the model. toJson writes the single field back.
 */
package velrato.android.common.domain.api.supportaccess.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SupportAccessJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupportAccessJsonModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_until")

  /**
   * Built once per adapter from the given Moshi and reused for every read and write.
   */
  private val accessUntilAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "access_until")

  override fun fromJson(reader: JsonReader): SupportAccessJsonModel {
    var access_until: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here fails at once, while an absent key fails later, at construction. If the
        // key repeats, the last value wins.
        0 -> access_until = accessUntilAdapter.fromJson(reader) ?: throw Util.unexpectedNull("access_until",
            "access_until", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SupportAccessJsonModel(
        access_until = access_until ?: throw Util.missingProperty("access_until", "access_until",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SupportAccessJsonModel?) {
    // Null input is rejected instead of being written as JSON null.
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("access_until")
    accessUntilAdapter.toJson(writer, value.access_until)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SupportAccessJsonModel)"
}
