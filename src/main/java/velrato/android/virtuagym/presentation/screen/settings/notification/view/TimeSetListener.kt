package velrato.android.virtuagym.presentation.screen.settings.notification.view

import android.app.TimePickerDialog
import android.widget.TimePicker

/** Hands the picked workout reminder time to the presenter. */
class TimeSetListener(private val activity: NotificationSettingsActivity) : TimePickerDialog.OnTimeSetListener {
    /**
     * hourOfDay is 0-23 whether the dialog shows 12- or 24-hour time; the picker is not used.
     */
    override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
        activity.presenter.workoutReminderTimeChanged(hourOfDay, minute)
    }
}
