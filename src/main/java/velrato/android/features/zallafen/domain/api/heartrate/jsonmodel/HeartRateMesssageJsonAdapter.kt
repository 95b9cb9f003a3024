/*
 * Converts HeartRateMesssage to and from JSON with Moshi. fromJson reads each known field into a
 * nullable local and records in a bit mask whether "action" appeared. If it appeared, fromJson
 * calls the normal constructor. If not, it calls Kotlin's default-argument constructor so action
 * gets its declared default. The four int fields are required and non-null on both paths, and
 * toJson writes all five fields in a fixed order.
 */
package velrato.android.features.zallafen.domain.api.heartrate.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HeartRateMesssageJsonAdapter(moshi: Moshi) : JsonAdapter<HeartRateMesssage>() {
    /**
     * Indices 0 to 4 here match the branches in fromJson, so reordering these names means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "heart_rate",
        "user_id", "club_id", "max_heart_rate_percentage")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "action")
    /**
     * One Int adapter serves all four integer fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "heart_rate")

    @Volatile
    private var constructorRef: Constructor<HeartRateMesssage>? = null

    override fun fromJson(reader: JsonReader): HeartRateMesssage {
        var __action: String? = null
        var __heartRate: Int? = null
        var __userID: Int? = null
        var __clubID: Int? = null
        var __maxHeartRate: Int? = null
        // Bit 0 set means action was not read and still needs its default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is kept as null, because action is nullable.
                    __action = stringAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2; for example {"action":null,...} reaches -2
                    // and builds a message with a null action, not the default.
                    mask = mask and (1.inv())
                }
                // The int fields reject an explicit null, unlike action.
                1 -> __heartRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "heart_rate", "heart_rate", reader)
                2 -> __userID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                    "user_id", reader)
                3 -> __clubID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("club_id",
                    "club_id", reader)
                4 -> __maxHeartRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "max_heart_rate_percentage", "max_heart_rate_percentage", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask is -2 only when the "action" key was seen; a repeated key clears the same bit
        // again, and the last value wins.
        if (mask == -2) {
            return HeartRateMesssage(
                    action = __action,
                    heart_rate = __heartRate ?: throw Util.missingProperty("heart_rate",
                        "heart_rate", reader),
                    user_id = __userID ?: throw Util.missingProperty("user_id", "user_id", reader),
                    club_id = __clubID ?: throw Util.missingProperty("club_id", "club_id", reader),
                    max_heart_rate_percentage = __maxHeartRate ?: throw Util.missingProperty(
                        "max_heart_rate_percentage", "max_heart_rate_percentage", reader)
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var constructorRef: Constructor<HeartRateMesssage>? = 
                this.constructorRef
            if (constructorRef == null) {
                // Five declared parameters plus an int mask and the DefaultConstructorMarker make
                // up the signature Kotlin emits for a constructor with default arguments.
                constructorRef = HeartRateMesssage::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // With mask -1, bit 0 tells the constructor to ignore the passed null action and use
            // "send_heart_rate"; the trailing null fills the marker slot.
            return constructorRef!!.newInstance(
                    __action,
                    __heartRate ?: throw Util.missingProperty("heart_rate", "heart_rate", reader),
                    __userID ?: throw Util.missingProperty("user_id", "user_id", reader),
                    __clubID ?: throw Util.missingProperty("club_id", "club_id", reader),
                    __maxHeartRate ?: throw Util.missingProperty("max_heart_rate_percentage",
                        "max_heart_rate_percentage", reader),
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: HeartRateMesssage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, including action, in the same order as the read options.
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value.action)
        writer.name("heart_rate")
        intAdapter.toJson(writer, value.heart_rate)
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("club_id")
        intAdapter.toJson(writer, value.club_id)
        writer.name("max_heart_rate_percentage")
        intAdapter.toJson(writer, value.max_heart_rate_percentage)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(HeartRateMesssage)"
    }
}
