package velrato.android.common.data.prefs

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar

/** The app's preferences, one shared file. */
class Prefs(context: Context) {
    /**
     * Private mode; every getter and setter here uses this one file.
     */
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("velrato_prefs", Context.MODE_PRIVATE)

    fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    /**
     * apply() writes in the background, but the new value can be read back at once.
     */
    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    /** The logged-in user's id; 0 when nobody is logged in. */
    fun getUserId(): Int = sharedPreferences.getInt("profile.user_id", 0)
    /**
     * A missing key gives defaultValue; the ByKey variants below just forward to these.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun getBooleanByKey(key: String, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)

    fun getIntByKey(key: String, defaultValue: Int): Int = getInt(key, defaultValue)

    fun put(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    /**
     * Null when the key is missing.
     */
    fun getString(key: String): String? = sharedPreferences.getString(key, null)

    fun getString(key: String, defaultValue: String): String = sharedPreferences.getString(key, defaultValue) ?: defaultValue

    /** A null value removes the key. */
    fun putString(key: String, value: String?) = sharedPreferences.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()

    /**
     * The returned set must not be changed in place; getFollowedBodyMetrics copies it for that.
     */
    fun getStringSet(key: String, defaultValue: Set<String>): Set<String> = sharedPreferences.getStringSet(key, defaultValue) ?: defaultValue

    fun getUserEmail(): String = getString("profile.email", "")

    fun setUserEmail(email: String) = putString("profile.email", email)

    /** The stored birth date, or today when none was stored. */
    fun getBirthDate(): Calendar = Calendar.getInstance().apply {
        // 0 counts as no date, so a birth date stored as exactly 0 also reads as today.
        getLong("profile.birthdate", 0L).takeIf { it != 0L }?.let { timeInMillis = it }
    }

    fun setBirthDate(millis: Long) = putLong("profile.birthdate", millis)

    /** A copy of the followed body metrics, free to change and store back. */
    fun getFollowedBodyMetrics(): MutableSet<String> = HashSet(getStringSet("bodymetrics.followed", emptySet()))

    /**
     * Pass a new set, not the one read back, or the change may not be saved.
     */
    fun setFollowedBodyMetrics(metrics: Set<String>) = sharedPreferences.edit().putStringSet("bodymetrics.followed", metrics).apply()
    /** Weights and distances in metric units unless the user picked imperial ones. */
    fun usesMetricUnits(): Boolean = getBoolean("usersettings.units.metric", true)
}
