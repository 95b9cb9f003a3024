/*
 * Builds the PUT request that sets or clears the like on one comment, sending {"like":1} or
 * {"like":0} to comment/<id>/like.
 */
package velrato.android.common.domain.api.comment.request

import velrato.android.common.data.api.request.ApiRequestPut
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class CommentLikeApiRequestPut(val commentId: Long, val liked: Boolean) : ApiRequestPut() {
    override val body: JSONObject
        get() {
            val body = JSONObject()
            try {
                // If put fails, the exception is logged and the body is still returned.
                body.put("like", if (liked) 1 else 0)
            } catch (exception: JSONException) {
                Logger.logException(exception)
            }
            return body
        }
    override val endpoint: String
        get() = String.format(Locale.ENGLISH, "comment/%s/like", commentId)
}
