package velrato.android.common.domain.model.club.feature

/** A club feature switch; its pref is "feature." + key. */
enum class ClubFeatureOption(val key: String) {
    SCHEDULE("enable_schedule")
}
