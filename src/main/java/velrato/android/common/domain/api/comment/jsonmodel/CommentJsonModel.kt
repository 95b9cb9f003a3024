package velrato.android.common.domain.api.comment.jsonmodel

/** One comment under a message or a social update, as the API sends it. */
class CommentJsonModel {
    /**
     * Nullable fields stay null when absent, and the numbers default to 0.
     */
    var comment: String? = null
    var commentId: Long = 0
    var nrLikes: Int = 0
    var postedByEmployee: Boolean = false
    var timestamp: Int = 0
    var userAvatar: String? = null
    var userDisplayname: String? = null
    var userId: Int = 0
    var userLiked: Int = 0
}
