package velrato.android.common.domain.model.usersettings

/** The user's settings kept on the server, each option an integer. */
class UserSettings(val options: Map<UserSettingsOption, Int>) {

    /** key: the option's name in the API and, after "usersettings.", in the prefs. */
    enum class UserSettingsOption(val key: String) {
        /**
         * Changing a key renames both the API field and the stored pref.
         */
        ADD_NUTRITION_EXERCISE_CALORIES("nutrition_add_calories_burned"),
        AVATAR_TYPE("avatar_type")
    }
}
