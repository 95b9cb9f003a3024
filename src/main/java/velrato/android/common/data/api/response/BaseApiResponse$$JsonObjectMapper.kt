/*
 * A LoganSquare JsonMapper for BaseApiResponse's envelope fields. parse walks one JSON object and
 * hands each field to parseField, which keeps status_code and status_message; serialize writes
 * them back. The type parameters it is built with are not read by these methods.
 */
package velrato.android.common.data.api.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.ParameterizedType
import com.bluelinelabs.logansquare.util.SimpleArrayMap
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/** LoganSquare mapper of the envelope fields; LoganSquare builds it with the type and its argument. */
class `BaseApiResponse$$JsonObjectMapper`<T>(
    type: ParameterizedType<BaseApiResponse<T>>,
    resultType: ParameterizedType<T>,
    partialMappers: SimpleArrayMap<ParameterizedType<*>, JsonMapper<*>>
) : JsonMapper<BaseApiResponse<T>>() {

    override fun parse(jsonParser: JsonParser): BaseApiResponse<T>? {
        val instance = BaseApiResponse<T>()
        // Starts the parser if nothing has been read yet.
        if (jsonParser.currentToken == null) jsonParser.nextToken()
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // A non-object value, such as null or an array, is skipped whole and gives null.
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            // Moves from the field name to its value before parseField reads it.
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips the whole nested value of a field that parseField didn't read, such as an
            // object result; on a scalar it does nothing.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: BaseApiResponse<T>, fieldName: String, jsonParser: JsonParser) {
        when (fieldName) {
            "status_code" -> instance.statusCode = jsonParser.valueAsInt
            "status_message" -> instance.statusMessage = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(response: BaseApiResponse<T>, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        jsonGenerator.writeNumberField("status_code", response.statusCode)
        // A null message is left out; statusCode is always written.
        response.statusMessage?.let { jsonGenerator.writeStringField("status_message", it) }
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }
}
