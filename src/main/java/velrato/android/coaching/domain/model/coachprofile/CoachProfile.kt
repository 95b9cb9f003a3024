package velrato.android.coaching.domain.model.coachprofile

/** A coach as the coach finder shows it. */
data class CoachProfile(
    val id: Long,
    val name: String,
    val linkEnabled: Boolean,
    val linkUrl: String?,
    val linkTitle: String?
)
