package velrato.android.features.zallafen.domain.api.heartrate.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Tells the club's socket how the session stands (sent as action "send_status"). */
@JsonClass(generateAdapter = true)
data class StatusMessage(val status: String, val age: Int, val weight: Int)

class StatusMessageJsonAdapter(moshi: Moshi) : JsonAdapter<StatusMessage>() {
    override fun toJson(writer: JsonWriter, value: StatusMessage?) {
        // The action field goes first and a null message throws on value!!.
        writer.beginObject().name("action").value("send_status").name("status").value(value!!.status)
            .name("age").value(value.age).name("weight").value(value.weight).endObject()
    }

    /**
     * A missing status, age or weight fails its cast. Numbers come back as doubles, so they are
     * read as Number.
     */
    override fun fromJson(reader: JsonReader): StatusMessage = (reader.readJsonValue() as Map<*, *>).let {
        StatusMessage(it["status"] as String, (it["age"] as Number).toInt(), (it["weight"] as Number).toInt())
    }
}
