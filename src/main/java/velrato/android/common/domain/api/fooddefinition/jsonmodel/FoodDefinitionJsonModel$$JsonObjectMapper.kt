/*
 * Converts a food definition between JSON and its model for LoganSquare, streaming token by token
 * with Jackson. parse drives the field loop and hands each value to parseField. serialize writes
 * the fields back under the same JSON names that parseField reads.
 */
package velrato.android.common.domain.api.fooddefinition.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/** LoganSquare mapper of a food definition model; unknown fields are skipped. */
class `FoodDefinitionJsonModel$$JsonObjectMapper` : JsonMapper<FoodDefinitionJsonModel>() {

    override fun parse(parser: JsonParser): FoodDefinitionJsonModel? {
        val instance = FoodDefinitionJsonModel()
        // Advances a fresh parser onto its first token. A value that isn't an object is skipped
        // and yields null.
        if (parser.currentToken == null) parser.nextToken()
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // Skips the nested content of fields parseField did not consume. After
            // nutrition_values the parser already sits on that object's END_OBJECT, which
            // skipChildren leaves as is.
            parser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: FoodDefinitionJsonModel, fieldName: String, parser: JsonParser) {
        // The id-like fields are read as text even when the JSON holds numbers, because
        // getValueAsString converts scalars. It gives null for a JSON null or a nested value.
        when (fieldName) {
            "id" -> instance.id = parser.getValueAsString(null)
            "url_id" -> instance.urlId = parser.getValueAsString(null)
            "uuid" -> instance.uuid = parser.getValueAsString(null)
            "name" -> instance.name = parser.getValueAsString(null)
            "brand" -> instance.brand = parser.getValueAsString(null)
            "image_id" -> instance.imageId = parser.getValueAsString(null)
            "timestamp_edit" -> instance.timestampEdit = parser.valueAsLong
            "nutrition_values" -> if (parser.currentToken == JsonToken.START_OBJECT) {
                val values = HashMap<String, Double>()
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    val key = parser.currentName
                    parser.nextToken()
                    values[key] = parser.valueAsDouble
                }
                instance.nutritionValues = values
            }
        }
    }

    override fun serialize(model: FoodDefinitionJsonModel, generator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) generator.writeStartObject()
        model.id?.let { generator.writeStringField("id", it) }
        model.urlId?.let { generator.writeStringField("url_id", it) }
        model.uuid?.let { generator.writeStringField("uuid", it) }
        model.name?.let { generator.writeStringField("name", it) }
        model.brand?.let { generator.writeStringField("brand", it) }
        model.imageId?.let { generator.writeStringField("image_id", it) }
        // timestamp_edit and the nutrition_values object are always written, the object even when
        // empty. The string fields are written only when non-null.
        generator.writeNumberField("timestamp_edit", model.timestampEdit)
        generator.writeObjectFieldStart("nutrition_values")
        // Each map entry becomes a numeric field of the nested object, the reverse of the parse
        // branch.
        model.nutritionValues.forEach { (key, value) -> generator.writeNumberField(key, value) }
        generator.writeEndObject()
        if (writeStartAndEnd) generator.writeEndObject()
    }
}
