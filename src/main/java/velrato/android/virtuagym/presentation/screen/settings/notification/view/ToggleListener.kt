package velrato.android.virtuagym.presentation.screen.settings.notification.view

import android.widget.CompoundButton

/** The switches of the notification settings screen; the code picks the case: 0 vibrate, 14 push. */
class ToggleListener(private val activity: NotificationSettingsActivity, private val code: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // Any other code is ignored; 0 and 14 stay clear of the checkbox codes 1-13.
        when (code) {
            0 -> activity.presenter.onVibrateToggled(isChecked)
            14 -> activity.presenter.onPushToggled(isChecked)
        }
    }
}
