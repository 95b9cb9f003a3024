package velrato.android.common.data.prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's preferences, one shared file. */
class Prefs(context: Context) {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("velrato_prefs", Context.MODE_PRIVATE)

    fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String? = null): String? = sharedPreferences.getString(key, defaultValue)

    fun getStringSet(key: String, defaultValue: Set<String>): Set<String> = sharedPreferences.getStringSet(key, defaultValue)!!
}
