/*
 * Converts a CommentApiResponse to and from JSON. The "result" array is handled here through the
 * CommentJsonModel mapper, and every other field goes to the mapper for
 * BaseApiResponse<CommentJsonModel>. On write, "result" comes first and the parent adds its fields
 * into the same object, so only this mapper emits the braces when writeStartAndEnd is true.
 */
package velrato.android.common.domain.api.comment.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel
import java.io.IOException

class `CommentApiResponse$$JsonObjectMapper` : JsonMapper<CommentApiResponse>() {
    /**
     * Set once in init; parseField and serialize both depend on it for the fields inherited from
     * BaseApiResponse.
     */
    private lateinit var parentObjectMapper: JsonMapper<BaseApiResponse<CommentJsonModel>>

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): CommentApiResponse? {
        val instance = CommentApiResponse()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Non-object input, such as JSON null, is skipped and yields null rather than an empty
        // instance.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips any nested value parseField did not consume so the loop stays on field
            // boundaries.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: CommentApiResponse, fieldName: String, jsonParser: JsonParser) {
        if ("result" == fieldName) {
            instance.result = if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<CommentJsonModel?>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // The element mapper returns null for a non-object element, so the list can
                    // hold null entries.
                    list.add(commentJsonModelMapper.parse(jsonParser))
                }
                list
            } else {
                // A non-array result would be stored as null in a non-null field
                throw NullPointerException("<set-?>")
            }
        } else {
            // Unknown names also land here and are left to the parent mapper.
            parentObjectMapper.parseField(instance, fieldName, jsonParser)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: CommentApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        `object`.result?.let { resultList ->
            jsonGenerator.writeFieldName("result")
            jsonGenerator.writeStartArray()
            for (commentJsonModel in resultList) {
                // Null comments are omitted, so the written array can be shorter than the list.
                if (commentJsonModel != null) {
                    commentJsonModelMapper.serialize(commentJsonModel, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        // The false flag keeps the parent from opening or closing a second object.
        parentObjectMapper.serialize(`object`, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        /**
         * Looked up once in the companion and shared by every instance of this mapper.
         */
        private val commentJsonModelMapper = LoganSquare.mapperFor(CommentJsonModel::class.java)
    }

    init {
        parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<CommentJsonModel>>() {})
    }
}
