package velrato.android.activity_core.domain.model.activity.set

/** How a strength activity's sets are counted. */
enum class SetType { REPS, SECONDS }
