package velrato.android.activity_core.domain.model.activity.set

enum class SetType { REPS }
