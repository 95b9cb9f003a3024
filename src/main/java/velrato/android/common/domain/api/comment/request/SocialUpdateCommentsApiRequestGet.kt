/*
 * Builds the GET request for a social update's comments; update 9 gives "update/9/comments".
 */
package velrato.android.common.domain.api.comment.request

import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

class SocialUpdateCommentsApiRequestGet(val updateId: Long) : ApiRequestGet() {
    override val endpoint: String
        get() = String.format(Locale.ENGLISH, "update/%s/comments", updateId)
}
