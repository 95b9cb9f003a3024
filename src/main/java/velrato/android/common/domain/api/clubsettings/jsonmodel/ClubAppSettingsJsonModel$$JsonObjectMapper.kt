/*
 * Reads and writes the JSON of one club app setting for LoganSquare with Jackson's streaming
 * parser and generator. parse walks the object's fields and sends each to parseField, which fills
 * only the three known fields.
 */
package velrato.android.common.domain.api.clubsettings.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/** LoganSquare mapper of one club app setting; unknown fields are skipped. */
class `ClubAppSettingsJsonModel$$JsonObjectMapper` : JsonMapper<ClubAppSettingsJsonModel>() {
    override fun parse(jsonParser: JsonParser): ClubAppSettingsJsonModel? {
        val instance = ClubAppSettingsJsonModel()
        // A fresh parser has no current token yet, so it is advanced once. A parser already placed
        // on the object is used as is.
        if (jsonParser.currentToken == null) jsonParser.nextToken()
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // A value that isn't an object, such as null or an array, is skipped whole and gives
            // null.
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After parseField the parser sits on the value's token. skipChildren passes over any
            // nested object or array, so the next nextToken lands on the following field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: ClubAppSettingsJsonModel, fieldName: String, jsonParser: JsonParser) {
        when (fieldName) {
            "club_id" -> instance.clubId = jsonParser.valueAsLong
            "name" -> instance.name = jsonParser.getValueAsString(null)
            "value" -> instance.value = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: ClubAppSettingsJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) jsonGenerator.writeStartObject()
        // clubId is always written, as 0 when unset, while a null name or value is left out.
        jsonGenerator.writeNumberField("club_id", `object`.clubId)
        `object`.name?.let { jsonGenerator.writeStringField("name", it) }
        `object`.value?.let { jsonGenerator.writeStringField("value", it) }
        if (writeStartAndEnd) jsonGenerator.writeEndObject()
    }
}
