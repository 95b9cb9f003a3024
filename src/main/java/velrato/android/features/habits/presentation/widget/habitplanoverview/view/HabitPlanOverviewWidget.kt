/*
 * Builds a presenter holding the navigator from CommonInjector when the card is created, and hands
 * taps on the whole card to a DispatchingClickListener built from this widget.
 */
package velrato.android.features.habits.presentation.widget.habitplanoverview.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.click.DispatchingClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The habits card of a plan overview; a tap opens the habits. */
class HabitPlanOverviewWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val presenter = HabitPlanOverviewPresenter(CommonInjector.get().navigator())

    init {
        setOnClickListener(DispatchingClickListener(this, 22))
    }
}

/**
 * Holds only the navigator and has no behaviour of its own.
 */
class HabitPlanOverviewPresenter(val navigator: Navigator)
