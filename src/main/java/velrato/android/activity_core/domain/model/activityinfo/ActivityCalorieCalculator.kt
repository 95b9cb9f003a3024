package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.user.UserWeight
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

/** Calories burnt by an activity: MET × body weight (kg) × hours. */
class ActivityCalorieCalculator @Inject constructor() {
    @Inject lateinit var userWeightAccessor: UserWeightAccessor
    @Inject lateinit var weightConverter: WeightConverter
    @Inject lateinit var userDurationAccessor: UserDurationAccessor

    /**
     * MET 8 × 70 kg × 1800 s / 3600 = 280, rounded to the nearest whole calorie.
     */
    fun calculate(weightKg: Double, seconds: Long, met: Float): Int = (met * weightKg * seconds / 3600.0).roundToInt()

    /** The user's weight as last entered in the profile (kilograms). */
    class UserWeightAccessor @Inject constructor() {
        // Falls back to 70 kg when the profile has no weight; a stored value that is not a number
        // throws.
        fun getUserWeight(): UserWeight =
            UserWeight(VelratoAppBase.prefs().getString("profile.weight_kg", DEFAULT_WEIGHT_KG.toString()).toDouble())
    }

    class Weight(val value: Double)

    /** Weights for calculations are in kilograms. */
    class WeightConverter @Inject constructor() {
        fun toWeight(userWeight: UserWeight): Weight = Weight(userWeight.kilograms)
    }

    /** How long the user spends on an activity: its recorded duration. */
    class UserDurationAccessor @Inject constructor() {
        /**
         * The activity's duration is read as seconds.
         */
        fun getUserDuration(activity: Activity, type: Type, includeRest: Boolean): Duration =
            Duration(activity.duration, TimeUnit.SECONDS)
    }

    companion object {
        const val DEFAULT_WEIGHT_KG = 70.0
    }
}
