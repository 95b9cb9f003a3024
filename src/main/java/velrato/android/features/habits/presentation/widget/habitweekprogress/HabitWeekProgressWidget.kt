/*
 * Shows one habit's week as a tinted icon, two stacked circular rings and a name-and-goal line.
 * The view inflates widget_habit_week_progress into itself when built from layout XML, and all
 * content arrives through setData with a HabitWeek. setData takes the icon colour, both ring
 * colours, the ring fill and the goal unit from the habit's type and its planned days, and the
 * completed count from the week's days. Every call redraws all parts, so the same widget can be
 * rebound to another week.
 */
package velrato.android.features.habits.presentation.widget.habitweekprogress

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import velrato.android.common.data.Language
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.text.NumberFormat
import kotlin.math.min

class HabitWeekProgressWidget(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.widget_habit_week_progress, this)
    }

    private fun setBackgroundCircle(type: HabitType) {
        // The background ring is always filled to 100 and only its colour changes, so it serves as
        // the track behind the progress ring.
        findViewById<CircularProgressBar>(R.id.habit_progress_bg).apply {
            setProgress(100f)
        }

        val baseColor = ContextCompat.getColor(context, type.colorResId)
        // The type colour goes through ColorConverter.withAlpha with 30, while the progress ring
        // uses the plain colour, so the two layers can be told apart.
        findViewById<CircularProgressBar>(R.id.habit_progress_bg).setColor(
            ColorConverter.withAlpha(
                baseColor,
                30
            )
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setHabitText(habitWeek: HabitWeek) {
        findViewById<TextView>(R.id.habit_name).setText(habitWeek.habit.type.nameResId)

        val goalView = findViewById<TextView>(R.id.committed_habit_goal)
        val habit = habitWeek.habit
        val dailyGoal = habit.dailyGoal
        // The goal unit depends on the type: steps become a locale-grouped number, cardio a
        // minutes plural and strength a sets plural, with the goal truncated to a whole number
        // first.
        val goalText = when (habit.type) {
            HabitType.STEPS -> NumberFormat.getNumberInstance(Language.getLocale()).format(dailyGoal.toLong())
            HabitType.CARDIO -> resources.getQuantityString(
                R.plurals.duration_minutes_short,
                dailyGoal.toInt(),
                dailyGoal.toInt()
            )
            HabitType.STRENGTH -> resources.getQuantityString(R.plurals.sets, dailyGoal.toInt(), dailyGoal.toInt())
        }
        // The number of planned days is prefixed, so 5 planned days with a goal of 10000 steps
        // gives "5 x 10,000" in an English locale; this concatenation is why the i18n lint warning
        // is suppressed.
        goalView.text = "${habit.days.size} x $goalText"
    }

    private fun setIcon(type: HabitType) {
        findViewById<ImageView>(R.id.habit_icon).setImageResource(type.iconResId)
        findViewById<ImageView>(R.id.habit_icon).setColorFilter(ContextCompat.getColor(context, type.colorResId))
    }

    private fun setProgressCircle(habitWeek: HabitWeek) {
        val goal = habitWeek.habit.days.size
        val completed = habitWeek.days.count { it.isCompleted }
        // Completed days over planned days as a percent, capped at 100: 3 of 4 gives 75, and 5 of
        // 4 gives 100.
        val progress = min(100f, completed.toFloat() / goal * 100f)
        findViewById<CircularProgressBar>(R.id.habit_progress).setProgress(progress)
        findViewById<CircularProgressBar>(R.id.habit_progress).setColor(
            ContextCompat.getColor(
                context,
                habitWeek.habit.type.colorResId
            )
        )
    }

    fun setData(habitWeek: HabitWeek) {
        setIcon(habitWeek.habit.type)
        setBackgroundCircle(habitWeek.habit.type)
        setProgressCircle(habitWeek)
        setHabitText(habitWeek)
    }
}
