package velrato.android.common.data.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's preferences, one shared file. */
class Prefs(context: Context) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("velrato_prefs", Context.MODE_PRIVATE)

    fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    /** The logged-in user's id; 0 when nobody is logged in. */
    fun getUserId(): Int = sharedPreferences.getInt("profile.user_id", 0)
}
