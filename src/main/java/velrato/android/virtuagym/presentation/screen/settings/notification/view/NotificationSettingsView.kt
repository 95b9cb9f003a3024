/*
 * Defines the contract the presenter uses to drive the notification settings screen. It has
 * setters for each checkbox's state, show/hide pairs for sections and status indicators, and calls
 * that open pickers and permission dialogs. NotificationSettingsActivity implements it by mapping
 * each call onto one or two views.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.view

import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance

interface NotificationSettingsView {
    fun setNotificationsEnabled(enabled: Boolean)
    fun setVibrateChecked(checked: Boolean)
    fun showPushCheckboxes()
    fun hidePushCheckboxes()
    fun setWorkoutReminderChecked(checked: Boolean)
    fun setBookedEventsReminderChecked(checked: Boolean)
    fun setScheduleEventChecked(checked: Boolean)
    fun setLikeChecked(checked: Boolean)
    fun setFollowerChecked(checked: Boolean)
    fun setPrivateMessageChecked(checked: Boolean)
    fun setNewGroupMessageChecked(checked: Boolean)
    fun setAchievementChecked(checked: Boolean)
    fun setSocialGroupMessageCommentsChecked(checked: Boolean)
    fun setBlogCommentsChecked(checked: Boolean)
    fun setSocialBlogCommentChecked(checked: Boolean)
    fun setNewProfileMessageChecked(checked: Boolean)
    fun setGroupMessageCommentChecked(checked: Boolean)
    fun setWorkoutReminderText(text: String)
    fun showVibrateSwitch()
    fun hideVibrateSwitch()
    fun showLoader()
    fun hideLoader()
    fun hideScrollView()
    fun showNoConnection()
    fun hideNoConnection()
    fun showNotificationsDisabledText()
    fun showScrollView()
    fun hideNotificationsDisabledText()
    fun showWorkoutReminder()
    fun hideWorkoutReminder()
    fun hideScheduleSection()
    /**
     * The screen formats the ReminderInAdvance value itself, so the presenter passes the enum
     * rather than text.
     */
    fun setBookedEventReminderText(bookedEventReminder: ReminderInAdvance)
    fun showReminderPicker(selectedReminder: ReminderInAdvance)
    /**
     * hour and minute are only the picker's starting position. The chosen time goes to a listener,
     * not back through this interface.
     */
    fun showTimePicker(hour: Int, minute: Int)
    fun showEventReminderSections()
    fun hideEventReminderSections()
    fun showExactAlarmPermissionDialog()
    /**
     * The implementation is marked as requiring API 31, so calls must be guarded by version.
     */
    fun openExactAlarmSettings()
}
