/*
 * Keeps a HabitWeekWidget, whose date names the week, and shows one progress row for each of its
 * habit weeks. Taps go to a DispatchingClickListener built from this view. addHabitWeeks is the
 * row builder that the week overview uses as well.
 */
package velrato.android.features.habits.presentation.widget.habitweek.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.click.DispatchingClickListener
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.widget.habitweekprogress.HabitWeekProgressWidget
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The habits of one week (starting at [HabitWeekWidget.date]); a tap reports that week. */
class HabitWeekWidgetView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var listener: Listener
    lateinit var widget: HabitWeekWidget

    init {
        orientation = VERTICAL
        setOnClickListener(DispatchingClickListener(this, 24))
    }

    fun setData(widget: HabitWeekWidget) {
        this.widget = widget
        addHabitWeeks(widget.habitWeeks)
    }

    interface Listener {
        fun onItemClicked(date: Timestamp)
    }
}

class HabitWeekWidget(val date: Timestamp, val habitWeeks: List<HabitWeek>)

/** Shows one HabitWeekProgressWidget per habit week, in place of the ones shown before. */
fun ViewGroup.addHabitWeeks(weeks: List<HabitWeek>) {
    /**
     * Clearing first makes every call a full replace, so rows from an earlier list never linger,
     * and an empty list leaves the group empty.
     */
    removeAllViews()
    weeks.forEach { week ->
        val view = LayoutInflater.from(context).inflate(R.layout.item_habit_week_progress, this, false) as HabitWeekProgressWidget
        view.setData(week)
        addView(view)
    }
}
