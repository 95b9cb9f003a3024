/*
 * Reads the coach profile answer by hand from a generic JSON map, keeping only the result's
 * fields; it never writes.
 */
package velrato.android.coaching.domain.api.coachprofile.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.coaching.domain.api.coachprofile.jsonmodel.CoachProfileJsonModel

/** Reads the coach profile answer: {"result": {"id", "name", "link_enabled", "link_url", "link_title"}}. */
class CoachProfileApiResponseJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<CoachProfileApiResponse>() {

    override fun fromJson(reader: JsonReader): CoachProfileApiResponse {
        // Any non-object answer, or a missing or non-object result, gives a null result.
        val result = (reader.readJsonValue() as? Map<*, *>)?.get("result") as? Map<*, *>
        return CoachProfileApiResponse(result?.let {
            // A missing id gives 0, and a number such as 7.0 gives 7; link_enabled counts only
            // when it is JSON true.
            CoachProfileJsonModel((it["id"] as? Number)?.toLong() ?: 0L, it["name"] as? String,
                it["link_enabled"] == true, it["link_url"] as? String, it["link_title"] as? String)
        })
    }

    override fun toJson(writer: JsonWriter, value: CoachProfileApiResponse?) {
        // Always throws.
        throw UnsupportedOperationException("the coach profile answer is only read")
    }
}
