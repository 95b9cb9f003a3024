/*
 * Reads and writes a FoodDefinitionApiResponse as JSON for LoganSquare, using Jackson's streaming
 * parser and generator. The "result" array is handled here, one element at a time, with the food
 * definition model mapper. Every other field is passed to a mapper for the BaseApiResponse parent
 * type, so the shared response fields are read and written there.
 */
package velrato.android.common.domain.api.fooddefinition.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel
import java.io.IOException

class `FoodDefinitionApiResponse$$JsonObjectMapper`: JsonMapper<FoodDefinitionApiResponse>() {

    companion object {
        /**
         * Kept in the companion so that one element mapper serves every instance of this mapper.
         */
        private val foodDefinitionJsonModelMapper = LoganSquare.mapperFor(FoodDefinitionJsonModel::class.java)
    }

    private var parentObjectMapper = LoganSquare
            .mapperFor<BaseApiResponse<FoodDefinitionJsonModel>>(
                    object : ParameterizedType<BaseApiResponse<FoodDefinitionJsonModel>>() {})

    @Throws(IOException::class)
    public override fun parse(parser: JsonParser): FoodDefinitionApiResponse? {
        val instance = FoodDefinitionApiResponse()

        // A fresh parser has no current token yet, so it is advanced once to reach the opening
        // brace.
        if (parser.getCurrentToken() == null) {
            parser.nextToken()
        }

        // Any value other than an object is skipped in full and yields null instead of an empty
        // response.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.getCurrentName()

            // Moves from the field name onto its value, which parseField expects as the current
            // token.
            parser.nextToken()

            parseField(instance, fieldName, parser)
            // Skips any nested object or array that parseField left unread, so the loop resumes at
            // the next field name.
            parser.skipChildren()
        }

        return instance
    }

    @Throws(IOException::class)
    public override fun parseField(instance: FoodDefinitionApiResponse, fieldName: String, parser: JsonParser) {
        when (fieldName) {
            "result"   -> {
                // A "result" that is not an array, including a JSON null, fails with a
                // NullPointerException.
                if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                    throw NullPointerException()
                }

                val result = arrayListOf<FoodDefinitionJsonModel>()
                // Each nextToken lands on the start of one element, so an empty array ends at once
                // and gives an empty list.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    result.add(foodDefinitionJsonModelMapper.parse(parser))
                }
                instance.result = result
            }
            else -> parentObjectMapper.parseField(instance, fieldName, parser)
        }
    }

    @Throws(IOException::class)
    public override fun serialize(instance: FoodDefinitionApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }

        val result = instance.result
        if (result != null) {
            jsonGenerator.writeArrayFieldStart("result")
            val iterator = result.iterator()
            while (iterator.hasNext()) {
                // Null entries in the list are skipped, so they never appear in the written array.
                val `object` = iterator.next() as FoodDefinitionJsonModel?
                if (`object` != null) {
                    foodDefinitionJsonModelMapper.serialize(`object`, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }

        // Parent fields go inside the same object, so the parent mapper is told not to write its
        // own braces.
        parentObjectMapper.serialize(instance, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
