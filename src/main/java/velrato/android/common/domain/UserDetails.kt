package velrato.android.common.domain

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.gender.Gender
import java.util.Calendar
import javax.inject.Inject

/** The logged-in user's details, kept in the app's prefs. */
class UserDetails @Inject constructor() {

    private val prefs get() = VelratoAppBase.prefs()

    val isGuest: Boolean
        get() = prefs.getBoolean("profile.is_guest", false)

    /**
     * Falls back to the device locale's language code until a language is stored.
     */
    fun getLanguage(): String = prefs.getString("profile.language", java.util.Locale.getDefault().language)

    fun shouldSkipActivityDownload(): Boolean = prefs.getBoolean("profile.skip_activity_download", false)

    fun getUserId(): Long = prefs.getUserId().toLong()

    /**
     * An id of 0 or less means nobody is logged in.
     */
    fun isLoggedIn(): Boolean = getUserId() > 0

    fun hasAllFeaturesEnabled(): Boolean = prefs.getBoolean("profile.all_features_enabled", false)

    fun isRestrictedUser(): Boolean = prefs.getBoolean("profile.is_restricted", false)

    fun isHabitsDisabled(): Boolean = prefs.getBoolean("profile.habits_disabled", false)

    /** The stored birthday; today when none is stored yet. */
    fun getBirthday(): Timestamp = Timestamp.fromMillis(prefs.getLong(BIRTHDAY, System.currentTimeMillis()))

    /**
     * Stores the calendar's instant in milliseconds, which getBirthday reads back.
     */
    fun setBirthday(birthday: Calendar) = prefs.putLong(BIRTHDAY, birthday.timeInMillis)

    /**
     * An unset or unknown stored name gives UNKNOWN instead of throwing.
     */
    fun getGender(): Gender = Gender.values().firstOrNull { it.name == prefs.getString(GENDER, "") } ?: Gender.UNKNOWN

    fun setGender(gender: Gender) = prefs.putString(GENDER, gender.name)

    /** The coach the user chose; 0 when none. */
    fun getCoachId(): Long = prefs.getLong(COACH_ID, 0L)

    fun getCoachName(): String = prefs.getString(COACH_NAME, "")

    /**
     * Id and name are written as two separate entries.
     */
    fun setCoach(id: Long, name: String) {
        prefs.putLong(COACH_ID, id)
        prefs.putString(COACH_NAME, name)
    }

    /** Whole years since the stored birthday. */
    fun getAge(): Int {
        val birthday = getBirthday().toCalendar()
        val now = Calendar.getInstance()
        // Subtracts one while this year's birthday is still ahead. Example: born on day 200 of
        // year Y, on day 150 of year Y+34 gives 33.
        val age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) - if (now.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) 1 else 0
        // A birthday in the future would give a negative age, so it is clamped to 0. The default
        // birthday of today gives 0.
        return Math.max(0, age)
    }

    /** The user's weight in kg. */
    fun getWeight(): Float = prefs.sharedPreferences.getFloat("profile.weight", 0f)

    fun getAvatar(): String? = prefs.getString("profile.avatar")

    /** First and last name, or the user name when neither is known. */
    fun getDisplayName(): String = listOf(prefs.getString("profile.firstname", ""), prefs.getString("profile.lastname", ""))
        .filter { it.isNotEmpty() }.joinToString(" ").ifEmpty { getUserName() }

    /** The stored maximum heart rate, or 220 less the age when none is stored. */
    fun getMaxHeartRate(): Int = prefs.getInt(MAX_HEART_RATE, 0).takeIf { it > 0 } ?: (220 - getAge())

    companion object {
        // Public, unlike the other keys, so code outside this class can use this entry.
        const val MAX_HEART_RATE = "profile.max_heart_rate"
        private const val BIRTHDAY = "profile.birthday"
        private const val GENDER = "profile.gender"
        private const val COACH_ID = "profile.coach_id"
        private const val COACH_NAME = "profile.coach_name"
    }

    fun getUserName(): String = prefs.getString("profile.username", "")

    fun setUserName(userName: String) = prefs.putString("profile.username", userName)

    fun setFirstName(firstName: String) = prefs.putString("profile.firstname", firstName)

    fun setLastName(lastName: String) = prefs.putString("profile.lastname", lastName)

    /** A user without a primary club is no club member. */
    fun isNonClubMember(): Boolean = prefs.getLong("profile.primary_super_club", 0L) <= 0

    /**
     * valueOf throws IllegalArgumentException if the stored name matches no constant. The same
     * holds for the distance unit.
     */
    fun getWeightUnit(): WeightUnit = WeightUnit.valueOf(prefs.getString("usersettings.weight_unit", WeightUnit.KG.name))

    fun setWeightUnit(unit: WeightUnit) = prefs.putString("usersettings.weight_unit", unit.name)

    fun getDistanceUnit(): DistanceUnit = DistanceUnit.valueOf(prefs.getString("usersettings.distance_unit", DistanceUnit.KM.name))

    fun setDistanceUnit(unit: DistanceUnit) = prefs.putString("usersettings.distance_unit", unit.name)

    fun getPhysicalCondition(): Int = prefs.getInt("profile.physical_condition", 0)

    /** The screens lay themselves out under the navigation bar. */
    fun isNavigationBarHandled(): Boolean = prefs.getBoolean("settings.navigation_bar_handled", false)

    fun getPrimaryClubId(): Long = prefs.getLong("primary_club.id", 0L)

    /**
     * The same value as the primary club id, so 0 means none.
     */
    fun getClubId(): Long = getPrimaryClubId()

    /**
     * A club id of 0 or less never matches, so having no club never counts as membership.
     */
    fun isMemberOfClub(clubId: Long): Boolean = clubId > 0 && clubId == getPrimaryClubId()

    fun hasPrimaryClub(): Boolean = getPrimaryClubId() > 0

    /** The user's membership of the primary club is a pro one. */
    fun isProUser(): Boolean = prefs.getBoolean("member.pro", false)

    fun getAvatarUrl(): String? = getAvatar()
}
