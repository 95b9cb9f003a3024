package velrato.android.virtuagym.presentation.screen.settings.notification.view

import android.widget.CompoundButton
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.NotificationSettingsPresenter

/**
 * The checkboxes of the notification settings screen; the code picks the case: 5 the workout
 * reminder, 6 the booked-events reminder, 1-4 and 7-13 a push category.
 */
class NotificationCheckedListener(private val activity: NotificationSettingsActivity, private val code: Int) : CompoundButton.OnCheckedChangeListener {
    /**
     * A code that is not 5, 6 or a key of PUSH_CATEGORY_KEYS, such as 0 or 14, throws
     * NoSuchElementException.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Read at each change, not when the listener is made.
        val presenter = activity.presenter
        when (code) {
            5 -> presenter.onWorkoutReminderChecked(isChecked)
            6 -> presenter.onBookedEventsReminderChecked(isChecked)
            else -> presenter.onPushCategoryChecked(NotificationSettingsPresenter.PUSH_CATEGORY_KEYS.getValue(code), isChecked)
        }
    }
}
