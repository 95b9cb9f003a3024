/*
 * Parses and writes TrainingSessionHeartRateJsonModel, an object with two int keys, hr and ts.
 * Both values go through one shared int adapter, resolved from Moshi once. Keys may come in any
 * order, but both must be present and non-null.
 */
package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrainingSessionHeartRateJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrainingSessionHeartRateJsonModel>() {
  /**
   * selectName returns 0 for hr, 1 for ts and -1 for any other key, and this order drives the when
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hr", "ts")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "hr")

  override fun fromJson(reader: JsonReader): TrainingSessionHeartRateJsonModel {
    var hr: Int? = null
    var ts: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> hr = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hr", "hr", reader)
        // Example: {"ts":10,"hr":72,"x":1} sets ts, then hr, and skips x.
        1 -> ts = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ts", "ts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TrainingSessionHeartRateJsonModel(
        hr = hr ?: throw Util.missingProperty("hr", "hr", reader),
        ts = ts ?: throw Util.missingProperty("ts", "ts", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TrainingSessionHeartRateJsonModel?) {
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("hr")
    // Output order is fixed: hr first, then ts.
    intAdapter.toJson(writer, value.hr)
    writer.name("ts")
    intAdapter.toJson(writer, value.ts)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TrainingSessionHeartRateJsonModel)"
}
