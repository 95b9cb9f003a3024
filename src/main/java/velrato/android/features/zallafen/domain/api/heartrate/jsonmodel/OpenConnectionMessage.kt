package velrato.android.features.zallafen.domain.api.heartrate.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Opens the user's session on the club's socket (sent as action "open_connection"); startedAt in seconds. */
@JsonClass(generateAdapter = true)
data class OpenConnectionMessage(
    val age: Int,
    val weight: Int,
    val avatar: String?,
    val displayName: String?,
    val startedAt: Int,
    val calories: Long? = null
)

/**
 * Adds the action field and uses snake_case names such as display_name and started_at.
 */
class OpenConnectionMessageJsonAdapter(moshi: Moshi) : JsonAdapter<OpenConnectionMessage>() {
    override fun toJson(writer: JsonWriter, value: OpenConnectionMessage?) {
        // value!! throws on a null message. A null avatar, display_name or calories is written as
        // JSON null only if the writer serializes nulls; otherwise the field is dropped.
        writer.beginObject().name("action").value("open_connection").name("age").value(value!!.age)
            .name("weight").value(value.weight).name("avatar").value(value.avatar).name("display_name").value(value.displayName)
            .name("started_at").value(value.startedAt).name("calories").value(value.calories).endObject()
    }

    /**
     * readJsonValue gives numbers as doubles, hence the Number casts. A missing age, weight or
     * started_at throws, and action is ignored.
     */
    override fun fromJson(reader: JsonReader): OpenConnectionMessage = (reader.readJsonValue() as Map<*, *>).let {
        OpenConnectionMessage((it["age"] as Number).toInt(), (it["weight"] as Number).toInt(), it["avatar"] as String?,
            it["display_name"] as String?, (it["started_at"] as Number).toInt(), (it["calories"] as Number?)?.toLong())
    }
}
