package velrato.android.common.domain.model.usersettings

import org.json.JSONObject
import javax.inject.Inject

/** User settings to and from their API JSON; options missing from the JSON are left out. */
class UserSettingsMapper @Inject constructor() {

    fun fromJson(json: JSONObject): UserSettings {
        val builder = UserSettingsBuilder()
        // Only present keys are read; a present value that is not an integer makes getInt throw
        // JSONException.
        UserSettings.UserSettingsOption.values().filter { json.has(it.key) }.forEach { builder.setOption(it, json.getInt(it.key)) }
        return UserSettings(builder.options)
    }

    /**
     * Options are written in the map's order.
     */
    fun toJson(settings: UserSettings): JSONObject =
        JSONObject().apply { settings.options.forEach { (option, value) -> put(option.key, value) } }
}
