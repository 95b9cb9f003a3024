/*
 * Builds the PUT request that posts a new comment on a message, with the text in the body under
 * "comment" and the id in the path message/<id>/comment.
 */
package velrato.android.common.domain.api.comment.request

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class MessageCommentsApiRequestPut(
        val messageId: Int,
        val commentText: String
) : ApiRequestPut() {
    override val body: JSONObject
        get() {
            val body = JSONObject()
            try {
                // If put fails, the exception is logged and the request still goes out with
                // whatever body was built.
                body.put("comment", commentText)
            } catch (exception: JSONException) {
                Logger.logException(exception)
            }
            return body
        }
    /**
     * The path ends in singular "comment", unlike the plural path of the matching GET.
     */
    override val endpoint: String
        get() = String.format(Locale.ENGLISH, "message/%s/comment", messageId)
}
