/*
 * Reads and writes SupportAccessRequestBody as a JSON object with one required boolean,
 * grant_access, and leaves the boolean value itself to Moshi's Boolean adapter.
 */
package velrato.android.common.presentation.screen.grantaccess.requestbody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SupportAccessRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SupportAccessRequestBody>() {
  /**
   * selectName returns index 0 for the one listed key and -1 for any other key.
   */
  private val options: Options = Options.of("grant_access")

  private val grantAccessAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "grant_access")

  override fun fromJson(reader: JsonReader): SupportAccessRequestBody {
    reader.beginObject()
    var grant_access: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Any key other than grant_access is skipped along with its value, so extra fields in
          // the input are ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          grant_access = grantAccessAdapter.fromJson(reader)
          // An explicit JSON null is rejected here, which is a separate error from the key being
          // absent.
          if (grant_access == null) {
            throw Util.unexpectedNull("grant_access", "grant_access", reader)
          }
        }
      }
    }
    reader.endObject()
    // An absent key fails only after the whole object is read; if the key appears more than once,
    // the last value wins.
    if (grant_access == null) {
      throw Util.missingProperty("grant_access", "grant_access", reader)
    } else {
      return SupportAccessRequestBody(grant_access!!)
    }
  }

  override fun toJson(writer: JsonWriter, value: SupportAccessRequestBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("grant_access")
    grantAccessAdapter.toJson(writer, value.grant_access)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SupportAccessRequestBody)"
}
