/*
 * Converts CommentJsonModel to and from a flat JSON object. parse steps through the fields and
 * passes each one to parseField, which matches nine snake_case names to their properties and
 * leaves any other name unread. serialize writes the three string fields only when they are
 * non-null, but it writes every numeric and boolean field unconditionally.
 */
package velrato.android.common.domain.api.comment.jsonmodel

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `CommentJsonModel$$JsonObjectMapper` : JsonMapper<CommentJsonModel>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): CommentJsonModel? {
        val instance = CommentJsonModel()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // A top-level value that is not an object is skipped and null is returned instead of an
        // instance.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After a scalar value this does nothing; after an unmatched object or array value it
            // skips to that value's end.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: CommentJsonModel, fieldName: String, jsonParser: JsonParser) {
        if ("comment" == fieldName) {
            // getValueAsString(null) returns null for JSON null and for non-scalar values, so such
            // input leaves comment null.
            instance.comment = jsonParser.getValueAsString(null)
        } else if ("comment_id" == fieldName) {
            // valueAsLong coerces its input: the string "42" becomes 42, while null or non-numeric
            // text becomes 0.
            instance.commentId = jsonParser.valueAsLong
        } else if ("nr_likes" == fieldName) {
            instance.nrLikes = jsonParser.valueAsInt
        } else if ("posted_by_employee" == fieldName) {
            // valueAsBoolean is true for JSON true, for a non-zero integer or for the string
            // "true", and false otherwise.
            instance.postedByEmployee = jsonParser.valueAsBoolean
        } else if ("timestamp" == fieldName) {
            instance.timestamp = jsonParser.valueAsInt
        } else if ("user_avatar" == fieldName) {
            instance.userAvatar = jsonParser.getValueAsString(null)
        } else if ("user_displayname" == fieldName) {
            instance.userDisplayname = jsonParser.getValueAsString(null)
        } else if ("user_id" == fieldName) {
            instance.userId = jsonParser.valueAsInt
        } else if ("user_liked" == fieldName) {
            // user_liked is read as an int rather than a boolean, unlike posted_by_employee.
            instance.userLiked = jsonParser.valueAsInt
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: CommentJsonModel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.comment != null) {
            jsonGenerator.writeStringField("comment", `object`.comment)
        }
        // Because numbers are always written, a field missing from the parsed input is written
        // back out as 0.
        jsonGenerator.writeFieldName("comment_id")
        jsonGenerator.writeNumber(`object`.commentId)
        jsonGenerator.writeFieldName("nr_likes")
        jsonGenerator.writeNumber(`object`.nrLikes)
        jsonGenerator.writeFieldName("posted_by_employee")
        jsonGenerator.writeBoolean(`object`.postedByEmployee)
        jsonGenerator.writeFieldName("timestamp")
        jsonGenerator.writeNumber(`object`.timestamp)
        if (`object`.userAvatar != null) {
            jsonGenerator.writeStringField("user_avatar", `object`.userAvatar)
        }
        if (`object`.userDisplayname != null) {
            jsonGenerator.writeStringField("user_displayname", `object`.userDisplayname)
        }
        jsonGenerator.writeFieldName("user_id")
        jsonGenerator.writeNumber(`object`.userId)
        jsonGenerator.writeFieldName("user_liked")
        jsonGenerator.writeNumber(`object`.userLiked)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
