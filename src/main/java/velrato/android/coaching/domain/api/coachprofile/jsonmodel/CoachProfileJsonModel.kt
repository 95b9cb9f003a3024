package velrato.android.coaching.domain.api.coachprofile.jsonmodel

/** A coach's profile as the API sends it. */
class CoachProfileJsonModel(
    val id: Long,
    val name: String?,
    val linkEnabled: Boolean,
    val linkUrl: String?,
    val linkTitle: String?
)
