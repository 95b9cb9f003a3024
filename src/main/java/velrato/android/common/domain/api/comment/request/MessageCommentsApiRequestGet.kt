/*
 * Builds the GET request for a message's comments; message 7 gives the endpoint
 * "message/7/comments".
 */
package velrato.android.common.domain.api.comment.request

import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

class MessageCommentsApiRequestGet(val messageId: Int) : ApiRequestGet() {
    override val endpoint: String
        get() = String.format(Locale.ENGLISH, "message/%s/comments", messageId)
}
