package velrato.android.common.domain.model.club.feature

/** A club feature switch, stored in the prefs as "feature." plus its key. */
enum class ClubFeatureOption(val key: String)
