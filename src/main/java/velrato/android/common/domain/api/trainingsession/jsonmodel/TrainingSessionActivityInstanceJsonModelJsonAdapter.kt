/*
 * Maps a JSON object holding activity_instance_id to TrainingSessionActivityInstanceJsonModel and
 * back. fromJson loops over names and reads the one known key as a primitive long. It skips
 * unknown keys with their values and requires the key to have appeared by endObject. toJson writes
 * that key alone.
 */
package velrato.android.common.domain.api.trainingsession.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrainingSessionActivityInstanceJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrainingSessionActivityInstanceJsonModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("activity_instance_id")

  private val activityInstanceIdAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "activity_instance_id")

  override fun fromJson(reader: JsonReader): TrainingSessionActivityInstanceJsonModel {
    var activity_instance_id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Present but null fails here with unexpectedNull, and a repeated key keeps its last
        // value.
        0 -> activity_instance_id = activityInstanceIdAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("activity_instance_id", "activity_instance_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also skips nested arrays or objects, so extra fields of any shape are
          // tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {} reaches here with a null local and throws missingProperty.
    return TrainingSessionActivityInstanceJsonModel(
        activity_instance_id = activity_instance_id ?: throw
        Util.missingProperty("activity_instance_id", "activity_instance_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TrainingSessionActivityInstanceJsonModel?) {
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("activity_instance_id")
    activityInstanceIdAdapter.toJson(writer, value.activity_instance_id)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(TrainingSessionActivityInstanceJsonModel)"
}
