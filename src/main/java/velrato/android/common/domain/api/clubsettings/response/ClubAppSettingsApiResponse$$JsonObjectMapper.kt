/*
 * Converts a ClubAppSettingsApiResponse to and from JSON using LoganSquare over Jackson's
 * streaming parser and generator. parse walks the object's fields and passes each one to
 * parseField. parseField reads the "result" array itself, element by element, through the
 * ClubAppSettingsJsonModel mapper, and hands every other field to the mapper for
 * BaseApiResponse<ClubAppSettingsJsonModel>. serialize writes "result" first and then lets that
 * parent mapper add its own fields inside the same object.
 */
package velrato.android.common.domain.api.clubsettings.response

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel
import java.io.IOException

class `ClubAppSettingsApiResponse$$JsonObjectMapper` : JsonMapper<ClubAppSettingsApiResponse>() {
    /**
     * Assigned in init, so it is ready before any parse or serialize call; parseField and
     * serialize both delegate the inherited fields to it.
     */
    private lateinit var parentObjectMapper: JsonMapper<BaseApiResponse<ClubAppSettingsJsonModel>>
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): ClubAppSettingsApiResponse? {
        val instance = ClubAppSettingsApiResponse()
        // On a fresh parser no token has been read yet, so it advances once to reach the opening
        // brace.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any value that is not an object, such as JSON null or an array, is skipped whole and
        // gives null rather than an empty instance.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Discards any nested object or array that parseField left unread, so the next
            // nextToken lands on a field name or on the closing brace.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: ClubAppSettingsApiResponse, fieldName: String, jsonParser: JsonParser) {
        if ("result" == fieldName) {
            // Any non-array value, JSON null included, throws NullPointerException instead of
            // assigning result.
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val list = ArrayList<ClubAppSettingsJsonModel?>()
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // An element that is not an object, such as null, is added to the list as a
                    // null entry.
                    list.add(clubAppSettingsJsonModelMapper.parse(jsonParser))
                }
                instance.result = (list)
                return
            }
            // A non-array result would be stored as null in a non-null field
            throw NullPointerException("<set-?>")
        }
        // Fields other than "result", including unknown names, are handled by the parent mapper.
        parentObjectMapper.parseField(instance, fieldName, jsonParser)
    }

    @Throws(IOException::class)
    override fun serialize(`object`: ClubAppSettingsApiResponse, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        val resultList = `object`.result
        if (resultList != null) {
            jsonGenerator.writeFieldName("result")
            jsonGenerator.writeStartArray()
            for (clubAppSettingsJsonModel in resultList) {
                // Null entries are dropped on write, so a list of [a, null, b] is serialized as
                // two objects.
                if (clubAppSettingsJsonModel != null) {
                    clubAppSettingsJsonModelMapper.serialize(clubAppSettingsJsonModel, jsonGenerator, true)
                }
            }
            jsonGenerator.writeEndArray()
        }
        // Passing false makes the parent write its fields into the object already opened here,
        // with no braces of its own.
        parentObjectMapper.serialize(`object`, jsonGenerator, false)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }

    companion object {
        private val clubAppSettingsJsonModelMapper = LoganSquare.mapperFor(ClubAppSettingsJsonModel::class.java)
    }

    init {
        parentObjectMapper = LoganSquare.mapperFor(object : ParameterizedType<BaseApiResponse<ClubAppSettingsJsonModel>>() {})
    }
}
