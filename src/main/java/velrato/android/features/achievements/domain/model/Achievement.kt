package velrato.android.features.achievements.domain.model

/** An achievement the user earned. */
data class Achievement(val id: Long, val title: String)
