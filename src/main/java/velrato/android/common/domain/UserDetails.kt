package velrato.android.common.domain

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.gender.Gender
import javax.inject.Inject

/** The logged-in user's account details, kept in the prefs. */
class UserDetails @Inject constructor() {
    val isGuest: Boolean
        get() = VelratoAppBase.prefs().getBoolean("user.is_guest", false)

    fun getGender(): Gender = Gender.values().firstOrNull { it.name == VelratoAppBase.prefs().getString("user.gender") } ?: Gender.MALE

    fun hasAllFeaturesEnabled(): Boolean = VelratoAppBase.prefs().getBoolean("user.all_features_enabled", false)

    fun isRestrictedUser(): Boolean = VelratoAppBase.prefs().getBoolean("user.is_restricted", false)

    fun isHabitsDisabled(): Boolean = VelratoAppBase.prefs().getBoolean("user.habits_disabled", false)

    /** The id stored by [velrato.android.common.data.prefs.Prefs.getUserId], widened for the API's Long ids. */
    fun getUserId(): Long = VelratoAppBase.prefs().getUserId().toLong()

    fun isLoggedIn(): Boolean = getUserId() > 0

    fun getUserName(): String = VelratoAppBase.prefs().getString("profile.username", "")

    fun setUserName(userName: String) = VelratoAppBase.prefs().putString("profile.username", userName)

    fun setFirstName(firstName: String) = VelratoAppBase.prefs().putString("profile.firstname", firstName)

    fun setLastName(lastName: String) = VelratoAppBase.prefs().putString("profile.lastname", lastName)

    /** A user without a primary club is no club member. */
    fun isNonClubMember(): Boolean = VelratoAppBase.prefs().getLong("profile.primary_super_club", 0L) <= 0

    fun getWeightUnit(): WeightUnit = WeightUnit.valueOf(VelratoAppBase.prefs().getString("usersettings.weight_unit", WeightUnit.KG.name))

    fun setWeightUnit(unit: WeightUnit) = VelratoAppBase.prefs().putString("usersettings.weight_unit", unit.name)

    fun getDistanceUnit(): DistanceUnit = DistanceUnit.valueOf(VelratoAppBase.prefs().getString("usersettings.distance_unit", DistanceUnit.KM.name))

    fun setDistanceUnit(unit: DistanceUnit) = VelratoAppBase.prefs().putString("usersettings.distance_unit", unit.name)

    fun getPhysicalCondition(): Int = VelratoAppBase.prefs().getInt("profile.physical_condition", 0)
}
