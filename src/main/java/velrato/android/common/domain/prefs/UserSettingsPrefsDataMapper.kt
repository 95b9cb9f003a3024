/*
 * Stores each option of a UserSettings in the prefs, converting by option: the calories option
 * becomes a boolean, and the avatar type stays an integer.
 */
package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import javax.inject.Inject

/** Writes downloaded user settings into the prefs, under "usersettings.<key>". */
class UserSettingsPrefsDataMapper @Inject constructor() {

    fun store(settings: UserSettings) {
        val prefs = VelratoAppBase.prefs()
        // Options absent from the map leave their prefs as they were.
        settings.options.forEach { (option, value) ->
            when (option) {
                // Only the value 1 turns this on; any other integer stores false.
                UserSettingsOption.ADD_NUTRITION_EXERCISE_CALORIES -> prefs.putBoolean("usersettings." + option.key, value == 1)
                UserSettingsOption.AVATAR_TYPE -> prefs.put("usersettings." + option.key, value)
            }
        }
    }
}
