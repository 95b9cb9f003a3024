package velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.workoutplan.CurrentWorkoutPlanCardClickListener
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.show
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The current workout plan's card: a tap opens today's training day, or the rest-day summary on a rest day. */
class CurrentWorkoutPlanCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val presenter = Presenter(this)
    /**
     * Hidden until openTodaysRestDaySummary() shows it.
     */
    val restDaySummary = TextView(context).apply { setText(R.string.rest_day_summary); visibility = GONE }
    /**
     * The button has its own listener, separate from the one on the card.
     */
    val todayButton = TextView(context).apply { setText(R.string.todays_workout); setOnClickListener(CurrentWorkoutPlanCardClickListener(this@CurrentWorkoutPlanCard, 0)) }

    init {
        orientation = VERTICAL
        addView(todayButton)
        addView(restDaySummary)
        setOnClickListener(CurrentWorkoutPlanCardClickListener(this, 1))
    }

    /** Opens the training day of [date] ([planDay] is the plan's day there, if known). */
    fun onDayClicked(date: Timestamp, planDay: Any?) {
        // The activity is started by class name, so TRAINING_DETAILS must match its full name. The
        // date travels as epoch millis under EXTRA_DATE.
        context.startActivity(Intent().setClassName(context, TRAINING_DETAILS).putExtra(EXTRA_DATE, date.millis))
    }

    fun openTodaysRestDaySummary() = restDaySummary.show()

    class Presenter(val view: CurrentWorkoutPlanCard) {
        /** Today in the current plan. */
        var profile = DayProfile(false)
    }

    class DayProfile(private val rest: Boolean) {
        fun isRest(): Boolean = rest
    }

    companion object {
        /**
         * A plain string, so moving or renaming that activity does not update it.
         */
        const val TRAINING_DETAILS = "velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity"
        const val EXTRA_DATE = "extra_date"
    }
}
