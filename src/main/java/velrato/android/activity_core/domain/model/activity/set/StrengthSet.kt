package velrato.android.activity_core.domain.model.activity.set

import velrato.android.common.data.unit.Weight

/** One set of a strength activity: [reps] repetitions (or seconds) at [weight], then [rest] seconds of rest. */
data class StrengthSet(var reps: Int, var weight: Weight, var setType: SetType, var rest: Int) : java.io.Serializable
