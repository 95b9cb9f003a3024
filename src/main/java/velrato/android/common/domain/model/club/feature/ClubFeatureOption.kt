package velrato.android.common.domain.model.club.feature

/** A club feature switch; its pref is "feature." + key. */
enum class ClubFeatureOption(val key: String) {
    /**
     * Changing a key changes which stored pref the feature is read from.
     */
    SCHEDULE("enable_schedule"),
    ADDITIONAL_GENDER_OPTIONS("enable_additional_gender_options"),
    FITZONE("enable_fitzone")
}
