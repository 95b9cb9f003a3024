/*
 * Collects setting option values into a map that keeps insertion order.
 */
package velrato.android.common.domain.model.usersettings

class UserSettingsBuilder {
    val options = LinkedHashMap<UserSettings.UserSettingsOption, Int>()

    /**
     * Setting an option again overwrites its earlier value.
     */
    fun setOption(option: UserSettings.UserSettingsOption, value: Int) = apply { options[option] = value }
}
