/*
 * Implements the notification settings screen as the view that NotificationSettingsPresenter
 * drives. onCreate inflates the layout, injects dependencies and wires each checkbox row through a
 * chain of bindNotificationCheckBox calls. It then attaches itself as presenter.view, seeds the
 * reminder checkboxes and calls presenter.start(). After that, the presenter pushes state back
 * through the setter and show/hide methods. The pickers and dialogs send choices back to the
 * presenter or to a TimeSetListener. Lifecycle order matters: onPause cancels the presenter's
 * scheduler and clears its subscriptions, and onResume calls refresh() to reload.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.view

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.addOverlapPadding
import velrato.android.common.extensions.addScrollUp
import velrato.android.common.extensions.alwaysShowVerticalScrollbar
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.setUpCheckBox
import velrato.android.common.extensions.to_gone
import velrato.android.common.extensions.to_visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.dialog.view.RadioGroupDialogImpl
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.NotificationSettingsPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.activity_notification_settings.*
import javax.inject.Inject

class NotificationSettingsActivity : BaseActivity(), NotificationSettingsView {

    @Inject
    lateinit var presenter: NotificationSettingsPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)

        // Injection must run before any use of presenter or dialogFactory; both are lateinit, so
        // touching them earlier throws UninitializedPropertyAccessException.
        Injector.obtain(this).inject(this)

        toolbar.setTitle(R.string.notifications)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        toolbar.addScrollUp()
        scroll_view.addOverlapPadding(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        alwaysShowVerticalScrollbar(scroll_view)

        // This listener is attached once and stays attached, so setVibrateChecked later also
        // reaches it.
        vibrate_switch.setOnCheckedChangeListener(ToggleListener(this, 0))

        // The workout reminder checkbox is set up directly because it is the first anchor of the
        // chain. Each later view is set up only as a return value of the previous call.
        settings_checkbox_reminder_workout.setUpCheckBox()
        (ActivityFunctions.bindNotificationCheckBox(
            this, 5, settings_checkbox_reminder_workout, R.id.settings_checkbox_reminder_booked_events
        ) as BrandAwareCheckBox).setUpCheckBox()

        // binds the notification checkboxes one after another, each call yields the next view
        var checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 6, settings_checkbox_reminder_booked_events, R.id.checkbox_schedule_event
        ) as BrandAwareCheckBox
        // The integer argument differs on every call. In order it runs 5 through 13, then 1
        // through 4. Each cast assumes the returned view is a BrandAwareCheckBox and throws
        // ClassCastException otherwise.
        checkBox = ActivityFunctions.bindNotificationCheckBox(this, 7, checkBox, R.id.checkbox_like) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 8, checkBox, R.id.checkbox_social_comments_group_messages
        ) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 9, checkBox, R.id.checkbox_social_comments_blog
        ) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 10, checkBox, R.id.checkbox_social_comments_group_messages_comment
        ) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 11, checkBox, R.id.checkbox_social_comments_blog_comment
        ) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 12, checkBox, R.id.checkbox_social_private_message
        ) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 13, checkBox, R.id.checkbox_social_new_group_message
        ) as BrandAwareCheckBox
        // The integer argument wraps back to 1 here. The last call, with 4, returns the workout
        // reminder container and is cast to ConstraintLayout instead.
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 1, checkBox, R.id.checkbox_social_follower
        ) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 2, checkBox, R.id.checkbox_social_new_profile_message
        ) as BrandAwareCheckBox
        checkBox = ActivityFunctions.bindNotificationCheckBox(
            this, 3, checkBox, R.id.checkbox_social_achievement
        ) as BrandAwareCheckBox
        (ActivityFunctions.bindNotificationCheckBox(
            this, 4, checkBox, R.id.workout_reminder_container
        ) as ConstraintLayout).setOnClickListener {
            // Taps on the workout reminder row are handled by the presenter, not here.
            presenter.onWorkoutReminderClicked()
        }

        joined_event_reminder_container.setOnClickListener {
            presenter.onBookedEventReminderClicked()
        }

        // opens the system notification settings of this app
        notifications_disabled_text.setOnClick {
            // The intent is started from the presenter's handler context rather than this
            // activity. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even if that context is
            // not an Activity.
            val handler = presenter.externalActionHandler
            val intent = Intent()
            // On API 26 and up, the app's own notification page is opened, identified by the
            // package-name extra. Older versions only get the general settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", handler.context.packageName)
            } else {
                intent.action = "android.settings.SETTINGS"
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            handler.context.startActivity(intent)
        }

        // The presenter must get its view before the next lines call presenter.view and before
        // start().
        presenter.view = this
        // When the club has scheduling off, the schedule header and checkbox are hidden before any
        // state is loaded.
        if (!presenter.clubFeatures.isScheduleEnabled) {
            presenter.view.hideScheduleSection()
        }
        presenter.view.setWorkoutReminderChecked(presenter.settings.isWorkoutReminderEnabled)
        // This value is read straight from shared preferences rather than from presenter.settings.
        // A missing key counts as enabled (default true).
        presenter.view.setBookedEventsReminderChecked(
            VelratoAppBase.prefs().getBoolean("usersettings.reminder.joined_events.enabled", true)
        )
        // start() runs only after the initial checkbox states are seeded.
        presenter.start()
    }

    override fun onPause() {
        super.onPause()
        // Cancelling scheduled work and clearing subscriptions here keeps paused work from calling
        // back into the view.
        presenter.scheduler.cancelAll()

        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // refresh() runs on every resume: the first one right after onCreate's start(), and again
        // when the user returns from the system settings screens opened here.
        presenter.refresh()
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        // The listener is detached while setting isChecked, so a programmatic update does not fire
        // the ToggleListener with 14. It is then reattached as a fresh instance.
        notifications_switch.setOnCheckedChangeListener(null)
        notifications_switch.isChecked = enabled
        notifications_switch.setOnCheckedChangeListener(ToggleListener(this, 14))
    }

    override fun setVibrateChecked(checked: Boolean) {
        vibrate_switch.isChecked = checked
    }

    override fun setWorkoutReminderChecked(checked: Boolean) {
        settings_checkbox_reminder_workout.isChecked = checked
    }

    override fun setBookedEventsReminderChecked(checked: Boolean) {
        settings_checkbox_reminder_booked_events.isChecked = checked
    }

    override fun setScheduleEventChecked(checked: Boolean) {
        checkbox_schedule_event.isChecked = checked
    }

    override fun setFollowerChecked(checked: Boolean) {
        checkbox_social_follower.isChecked = checked
    }

    override fun setPrivateMessageChecked(checked: Boolean) {
        checkbox_social_private_message.isChecked = checked
    }

    override fun setNewGroupMessageChecked(checked: Boolean) {
        checkbox_social_new_group_message.isChecked = checked
    }

    override fun setAchievementChecked(checked: Boolean) {
        checkbox_social_achievement.isChecked = checked
    }

    override fun setBlogCommentsChecked(checked: Boolean) {
        checkbox_social_comments_blog.isChecked = checked
    }

    override fun setSocialBlogCommentChecked(checked: Boolean) {
        checkbox_social_comments_blog_comment.isChecked = checked
    }

    override fun setSocialGroupMessageCommentsChecked(checked: Boolean) {
        checkbox_social_comments_group_messages.isChecked = checked
    }

    override fun setNewProfileMessageChecked(checked: Boolean) {
        checkbox_social_new_profile_message.isChecked = checked
    }

    override fun setGroupMessageCommentChecked(checked: Boolean) {
        checkbox_social_comments_group_messages_comment.isChecked = checked
    }

    override fun setLikeChecked(checked: Boolean) {
        checkbox_like.isChecked = checked
    }

    override fun setWorkoutReminderText(text: String) {
        settings_reminder_workout_value.text = text
    }

    override fun setBookedEventReminderText(bookedEventReminder: ReminderInAdvance) {
        // The label comes from the enum constant's own localized string, built with this activity
        // as context.
        settings_reminder_booked_events.text = bookedEventReminder.toDisplayableString(this)
    }

    override fun showVibrateSwitch() {
        vibrate_switch.to_visible()
    }

    override fun hideVibrateSwitch() {
        vibrate_switch.to_gone()
    }

    override fun showPushCheckboxes() {
        push_checkboxes.to_visible()
    }

    override fun hidePushCheckboxes() {
        push_checkboxes.to_gone()
    }

    override fun showLoader() {
        loader.to_visible()
    }

    override fun hideLoader() {
        loader.to_gone()
    }

    override fun hideScrollView() {
        scroll_view.to_gone()
    }

    override fun showScrollView() {
        scroll_view.to_visible()
    }

    override fun showNoConnection() {
        no_connection.to_visible()
    }

    override fun hideNoConnection() {
        no_connection.to_gone()
    }

    override fun showNotificationsDisabledText() {
        notifications_disabled_text.to_visible()
    }

    override fun hideNotificationsDisabledText() {
        notifications_disabled_text.to_gone()
    }

    override fun showWorkoutReminder() {
        workout_reminder_container.to_visible()
        settings_header_reminders.to_visible()
    }

    override fun hideWorkoutReminder() {
        workout_reminder_container.to_gone()
        settings_header_reminders.to_gone()
    }

    override fun showReminderPicker(selectedReminder: ReminderInAdvance) {
        val dialogTitle = getString(R.string.joined_event_reminder)
        // Labels are listed in enum declaration order, so a row position maps straight back to
        // values()[position]. For example, if the selected reminder is the third constant,
        // checkedItem is 2, and tapping the first row sends values()[0] to the presenter.
        val localizedContentList = ReminderInAdvance.values().map { it.toDisplayableString(this) }.toList()
        val listener = object : RadioGroupDialog.Listener {
            override fun onItemSelected(position: Int) {
                presenter.bookedEventReminderChanged(ReminderInAdvance.values()[position])
            }
        }
        val checkedItem = ReminderInAdvance.values().indexOf(selectedReminder)

        // The dialog is built with dialogFactory's context, not with this activity.
        val dialog = RadioGroupDialogImpl(
            dialogFactory.context,
            dialogTitle,
            localizedContentList,
            listener,
            checkedItem
        )
        dialog.show()
    }

    override fun showEventReminderSections() {
        workout_reminder_container.to_visible()
        joined_event_reminder_container.to_visible()
        // The divider is shown only when the workout reminder container ended up visible.
        if (workout_reminder_container.visibility == View.VISIBLE) {
            workout_reminder_divider.to_visible()
        }
    }

    override fun hideEventReminderSections() {
        // The divider is hidden only while the workout container is visible. If the container is
        // already gone, the divider is left as it is.
        if (workout_reminder_container.visibility == View.VISIBLE) {
            workout_reminder_divider.to_gone()
        }
        joined_event_reminder_container.to_gone()
    }

    override fun hideScheduleSection() {
        // The header and the checkbox are hidden together so no empty schedule heading remains.
        notification_header_schedule.to_gone()
        checkbox_schedule_event.to_gone()
    }

    override fun showExactAlarmPermissionDialog() {
        val dialog = dialogFactory.createPromptDialog(
            R.string.warning,
            R.string.exact_reminder_dialog_warning,
            R.string.settings_grant_access,
            R.string.cancel
        )
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // OK goes through presenter.view, which is this activity. openExactAlarmSettings
                // is marked as requiring API 31, so this path relies on the presenter showing the
                // dialog only there.
                presenter.view.openExactAlarmSettings()
                dialog?.cancel()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    override fun finish() {
        super.finish()
        // The custom slide-out transition is applied after super.finish() so it replaces the
        // default exit animation.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Hosts the time picker in a DialogFragment. hour, minute and listener are plain fields, not
     * arguments; a fragment recreated from saved state has none of them set, so it takes its new
     * host's listener.
     */
    class TimePickerFragment : DialogFragment() {

        var hour: Int = 0
        var minute: Int = 0
        lateinit var listener: TimePickerDialog.OnTimeSetListener

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A recreated fragment builds its listener from the hosting activity. The cast throws
            // if the fragment is hosted by any other activity.
            if (!::listener.isInitialized) listener = TimeSetListener(requireActivity() as NotificationSettingsActivity)
            // 12- or 24-hour display follows the device's time format setting.
            val is24Hour = DateFormat.is24HourFormat(activity)
            return TimePickerDialog(context, listener, hour, minute, is24Hour)
        }
    }

    override fun showTimePicker(hour: Int, minute: Int) {
        // hour, minute and listener are set on the instance before show(). Nothing is passed
        // through fragment arguments.
        val fragment = TimePickerFragment()
        fragment.hour = hour
        fragment.minute = minute
        fragment.listener = TimeSetListener(this)
        fragment.show(supportFragmentManager, "timePicker")
    }

    /**
     * Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM exists only from API 31. Callers must not reach
     * this on older versions.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    override fun openExactAlarmSettings() {
        startActivity(
            Intent().apply {
                action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            }
        )
    }
}
