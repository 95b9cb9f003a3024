/*
 * Lays out one progress row per habit week in a vertical column and keeps the same list in its
 * presenter. A tap on the widget goes to a DispatchingClickListener built from this widget.
 */
package velrato.android.features.habits.presentation.widget.habitsweekoverview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.click.DispatchingClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.widget.habitweek.view.addHabitWeeks
import velrato.android.virtuagym.presentation.navigation.Navigator

/** This week's habits; a tap opens the habits overview (for a result) when there are any. */
class HabitsWeekOverviewWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val presenter = HabitsWeekOverviewPresenter(CommonInjector.get().navigator())

    init {
        orientation = VERTICAL
        setOnClickListener(DispatchingClickListener(this, 23))
    }

    fun setItems(items: List<HabitWeek>) {
        // The list is stored first and then drawn. addHabitWeeks replaces the rows, so a second
        // call shows only the new list, e.g. three weeks followed by one leaves a single row.
        presenter.items = items
        addHabitWeeks(items)
    }
}

class HabitsWeekOverviewPresenter(val navigator: Navigator) {
    var items: List<HabitWeek> = emptyList()
}
