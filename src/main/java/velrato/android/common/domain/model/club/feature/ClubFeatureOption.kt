package velrato.android.common.domain.model.club.feature

/** A club feature switch; its key names the pref "feature.<key>". */
enum class ClubFeatureOption(val key: String)
