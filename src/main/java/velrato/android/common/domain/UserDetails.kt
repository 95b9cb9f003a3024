package velrato.android.common.domain

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.gender.Gender
import javax.inject.Inject

/** The logged-in user's account details, kept in the prefs. */
class UserDetails @Inject constructor() {
    val isGuest: Boolean
        get() = VelratoAppBase.prefs().getBoolean("user.is_guest", false)

    fun getUserId(): Int = VelratoAppBase.prefs().getUserId()

    fun getGender(): Gender = Gender.values().firstOrNull { it.name == VelratoAppBase.prefs().getString("user.gender") } ?: Gender.MALE

    fun hasAllFeaturesEnabled(): Boolean = VelratoAppBase.prefs().getBoolean("user.all_features_enabled", false)

    fun isRestrictedUser(): Boolean = VelratoAppBase.prefs().getBoolean("user.is_restricted", false)

    fun isHabitsDisabled(): Boolean = VelratoAppBase.prefs().getBoolean("user.habits_disabled", false)
}
