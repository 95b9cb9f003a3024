package velrato.android.common.domain

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** The logged-in user's account details, kept in the prefs. */
class UserDetails @Inject constructor() {
    val isGuest: Boolean
        get() = VelratoAppBase.prefs().getBoolean("user.is_guest", false)

    fun hasAllFeaturesEnabled(): Boolean = VelratoAppBase.prefs().getBoolean("user.all_features_enabled", false)

    fun isRestrictedUser(): Boolean = VelratoAppBase.prefs().getBoolean("user.is_restricted", false)

    fun isHabitsDisabled(): Boolean = VelratoAppBase.prefs().getBoolean("user.habits_disabled", false)

    /** Users whose activities are kept elsewhere don't download them in a sync. */
    fun shouldSkipActivityDownload(): Boolean = VelratoAppBase.prefs().getBoolean("user.skip_activity_download", false)
}
