package velrato.android.activity_core.domain.model.activity.set

/** One set of a strength activity. */
class StrengthSet(val reps: Int)
