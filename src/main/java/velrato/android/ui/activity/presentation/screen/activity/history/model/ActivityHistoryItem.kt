package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.activity_core.domain.model.activity.set.SetType
import java.util.Calendar

/** One past performance of an activity, as a row of its history list. */
class ActivityHistoryItem(
    val id: Long,
    val timestamp: Day,
    val dayText: Lazy<String>,
    val monthText: Lazy<String>,
    val typeData: TypeData,
    val note: String?
) {
    /** The day of the performance; rows of one month form one period. */
    class Day(val millis: Long) {
        /**
         * A new Calendar on each call, in the device's default time zone. Periods therefore follow
         * that zone.
         */
        private fun calendar() = Calendar.getInstance().apply { timeInMillis = millis }

        fun isSamePeriod(other: Day): Boolean {
            val a = calendar()
            val b = other.calendar()
            // Both year and month must match, so the same month of two different years gives two
            // periods.
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
        }
    }

    class Unit(val nameResId: Int)

    class Amount(val value: Number, val unit: Unit)

    abstract class TypeData

    class CardioTypeData(val duration: CharSequence, val distance: Amount, val speed: Amount, val hasDistance: Boolean) : TypeData()

    class StrengthTypeData(
        val setType: SetType,
        val reps: List<Int>,
        val seconds: List<Int>,
        val weights: List<Number>,
        val hasWeights: Boolean
    ) : TypeData()
}
