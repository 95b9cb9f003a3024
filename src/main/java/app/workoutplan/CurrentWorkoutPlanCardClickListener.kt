package app.workoutplan

import android.view.View
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.widget.card.currentworkoutplan.view.CurrentWorkoutPlanCard

/**
 * Click listener for [CurrentWorkoutPlanCard]. [action] 0 opens today's day; any other value
 * opens the rest day summary when the profile says so, otherwise today's day.
 */
class CurrentWorkoutPlanCardClickListener(val card: CurrentWorkoutPlanCard, val action: Int) : View
.OnClickListener {
    // The v argument is never read; only action decides the branch, so one listener class serves
    // both card buttons.
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // A null second argument is passed for every today click, from both branches.
                card.presenter.view.onDayClicked(Timestamp.getToday(), null)
            }
            else -> {
                card.presenter.apply {
                    // profile is read from the presenter, so the check reflects the profile state
                    // at click time, not at listener creation.
                    if (profile.isRest()) {
                        view.openTodaysRestDaySummary()
                    } else {
                        view.onDayClicked(Timestamp.getToday(), null)
                    }
                }
            }
        }
    }
}
