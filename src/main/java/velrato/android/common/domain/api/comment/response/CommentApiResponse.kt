package velrato.android.common.domain.api.comment.response

import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.comment.jsonmodel.CommentJsonModel

/** The API's answer to a comment list request. */
class CommentApiResponse : BaseApiResponse<CommentJsonModel>() {
    /**
     * Entries are nullable. The list is empty, not null, before parsing.
     */
    var result: List<CommentJsonModel?> = emptyList()
}
