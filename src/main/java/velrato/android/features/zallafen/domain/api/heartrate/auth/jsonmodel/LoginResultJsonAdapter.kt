/*
 * Converts LoginResult to and from JSON with Moshi, using a single "access_token" string field.
 * fromJson skips every other name and requires that field to be present and non-null. toJson
 * rejects a null value.
 */
package velrato.android.features.zallafen.domain.api.heartrate.auth.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginResultJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResult>() {
    /**
     * Index 0 stands for "access_token"; selectName returns -1 for any other name, which the skip
     * branch handles.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "access_token")

    override fun fromJson(reader: JsonReader): LoginResult {
        var __access_token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once instead of leaving the field unset.
                0 -> __access_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "access_token", "access_token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws, because the token has no default; for example {"token_type":"x"}
        // skips its only name and then fails here.
        return LoginResult(__access_token ?: throw Util.missingProperty("access_token",
                "access_token", reader))
    }

    override fun toJson(writer: JsonWriter, value: LoginResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.access_token)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LoginResult)"
    }
}
