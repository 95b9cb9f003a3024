package velrato.android.common.domain.model.club.feature

/** Club features that are read by key ("feature.<key>" in the prefs). */
enum class ClubFeatureOption(val key: String) {
    ADDITIONAL_GENDER_OPTIONS("enable_additional_gender_options")
}
