package velrato.android.common.domain.model.userprofile

/** A user's profile with the user's workout and step counts (null where the server sent none). */
class UserProfile(
    val weightWorkoutsCount: Long? = null,
    val bodyWorkoutsCount: Long? = null,
    val cardioWorkoutsCount: Long? = null,
    val currentStepCount: Long? = null
)
