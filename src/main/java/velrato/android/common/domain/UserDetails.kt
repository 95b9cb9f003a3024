package velrato.android.common.domain

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import javax.inject.Inject

/** The signed-in user's details, kept in the prefs. */
class UserDetails @Inject constructor() {

    private val prefs get() = VelratoAppBase.prefs()

    fun getUserId(): Long = prefs.getLong("profile.user_id", 0L)

    fun isLoggedIn(): Boolean = getUserId() > 0

    fun getUserName(): String = prefs.getString("profile.username", "")

    fun setUserName(userName: String) = prefs.putString("profile.username", userName)

    fun setFirstName(firstName: String) = prefs.putString("profile.firstname", firstName)

    fun setLastName(lastName: String) = prefs.putString("profile.lastname", lastName)

    /** A user without a primary club is no club member. */
    fun isNonClubMember(): Boolean = prefs.getLong("profile.primary_super_club", 0L) <= 0

    fun hasAllFeaturesEnabled(): Boolean = prefs.getBoolean("profile.all_features_enabled", false)

    fun isRestrictedUser(): Boolean = prefs.getBoolean("profile.restricted", false)

    fun isHabitsDisabled(): Boolean = prefs.getBoolean("profile.habits_disabled", false)

    fun getWeightUnit(): WeightUnit = WeightUnit.valueOf(prefs.getString("usersettings.weight_unit", WeightUnit.KG.name))

    fun setWeightUnit(unit: WeightUnit) = prefs.putString("usersettings.weight_unit", unit.name)

    fun getDistanceUnit(): DistanceUnit = DistanceUnit.valueOf(prefs.getString("usersettings.distance_unit", DistanceUnit.KM.name))

    fun setDistanceUnit(unit: DistanceUnit) = prefs.putString("usersettings.distance_unit", unit.name)

    fun getPhysicalCondition(): Int = prefs.getInt("profile.physical_condition", 0)
}
