/*
 * Drives the notification settings screen. start fills the view from the prefs and the reminder
 * controller, and the view's toggle, check and change handlers call back into this presenter.
 * Boolean changes go through store, which writes only a differing value. Each write calls
 * settingsChanged, which stamps the modification time and debounces a background sync through the
 * main-thread Scheduler. Reminder changes also schedule or cancel alarms through the reminder
 * controller. The view must be set before start or any handler runs.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsView
import java.util.Calendar
import javax.inject.Inject

/**
 * Shows the stored notification settings and stores each change in the prefs; a change marks the
 * user settings as modified (`usersettings.lastmodified`) and a sync shortly after sends them.
 */
class NotificationSettingsPresenter @Inject constructor() : Presenter() {

    companion object {
        const val PUSH_ENABLED = "usersettings.push.enabled"
        const val VIBRATE = "usersettings.push.vibrate"
        const val WORKOUT_REMINDER = "usersettings.reminder.workout.enabled"
        const val BOOKED_EVENTS_REMINDER = "usersettings.reminder.joined_events.enabled"
        const val REMINDER_IN_ADVANCE = "usersettings.reminder.joined_events.seconds_in_advance"
        const val LAST_MODIFIED = "usersettings.lastmodified"
        /**
         * Each new task cancels the pending one, so toggles made 300 ms apart send a single sync,
         * 1000 ms after the last toggle.
         */
        const val SEND_DELAY_MS = 1000L

        /** The push categories by the code of their checkbox. */
        val PUSH_CATEGORY_KEYS = mapOf(
            7 to "usersettings.push.schedule_event", 8 to "usersettings.push.like",
            9 to "usersettings.push.group_message_comments", 10 to "usersettings.push.blog_comments",
            11 to "usersettings.push.group_message_comment", 12 to "usersettings.push.blog_comment",
            13 to "usersettings.push.private_message", 1 to "usersettings.push.new_group_message",
            2 to "usersettings.push.follower", 3 to "usersettings.push.new_profile_message", 4 to "usersettings.push.achievement"
        )
    }

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var reminderController: ReminderNotificationController
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    /**
     * Must be assigned before start or any handler; reading it earlier throws, because it is
     * lateinit.
     */
    lateinit var view: NotificationSettingsView

    val settings = Settings()
    val scheduler = Scheduler()
    val subscriptions = CompositeSubscription()

    /**
     * Fetched on each use rather than kept.
     */
    private val prefs get() = VelratoAppBase.prefs()

    /**
     * Reads through the controller on each access, so it reflects the controller's current answer.
     */
    inner class Settings {
        val isWorkoutReminderEnabled: Boolean
            get() = reminderController.isWorkoutReminderEnabled()
    }

    /** Delayed work of the screen; a newer task replaces the pending one. */
    class Scheduler {
        /**
         * Bound to the main looper, so scheduled tasks run on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        fun schedule(delayMillis: Long, task: Runnable) {
            // Clears everything pending first, so at most one task is queued at a time.
            cancelAll()
            handler.postDelayed(task, delayMillis)
        }

        fun cancelAll() = handler.removeCallbacksAndMessages(null)
    }

    fun start() {
        // Every boolean setting counts as on when the prefs hold no value for it.
        val pushEnabled = prefs.getBoolean(PUSH_ENABLED, true)
        view.setNotificationsEnabled(pushEnabled)
        showPushOptions(pushEnabled)
        view.setVibrateChecked(prefs.getBoolean(VIBRATE, true))
        // Uses the same eleven codes as PUSH_CATEGORY_KEYS; getValue throws if a code here has no
        // key there.
        val setters = mapOf<Int, (Boolean) -> Unit>(
            7 to view::setScheduleEventChecked, 8 to view::setLikeChecked, 9 to view::setSocialGroupMessageCommentsChecked,
            10 to view::setBlogCommentsChecked, 11 to view::setGroupMessageCommentChecked, 12 to view::setSocialBlogCommentChecked,
            13 to view::setPrivateMessageChecked, 1 to view::setNewGroupMessageChecked, 2 to view::setFollowerChecked,
            3 to view::setNewProfileMessageChecked, 4 to view::setAchievementChecked
        )
        setters.forEach { (code, setter) -> setter(prefs.getBoolean(PUSH_CATEGORY_KEYS.getValue(code), true)) }
        showWorkoutReminderTime()
        view.setBookedEventReminderText(reminderController.getReminderInAdvance())
        // The loader and scroll view switch only after the feature checks in this coroutine have
        // run.
        presenterScope.launch {
            if (reminderController.isJoinedEventsRemindersFeatureEnabled()) view.showEventReminderSections() else view.hideEventReminderSections()
            if (clubFeatures.isNonFitness) view.hideWorkoutReminder() else view.showWorkoutReminder()
            view.hideLoader()
            view.showScrollView()
        }
    }

    /** The note that the system blocks the app's notifications follows the system setting. */
    fun refresh() {
        // Asks the system whether the app may post notifications at all, apart from the in-app
        // push switch.
        if (NotificationManagerCompat.from(externalActionHandler.context).areNotificationsEnabled()) {
            view.hideNotificationsDisabledText()
        } else {
            view.showNotificationsDisabledText()
        }
    }

    fun onPushToggled(enabled: Boolean) {
        // Compared with the stored value, so a redundant toggle neither writes nor syncs; the
        // options still follow the new value.
        store(PUSH_ENABLED, enabled, prefs.getBoolean(PUSH_ENABLED, true))
        showPushOptions(enabled)
    }

    fun onVibrateToggled(checked: Boolean) {
        store(VIBRATE, checked, prefs.getBoolean(VIBRATE, true))
    }

    fun onPushCategoryChecked(key: String, checked: Boolean) {
        store(key, checked, prefs.getBoolean(key, true))
    }

    fun onWorkoutReminderChecked(checked: Boolean) {
        // Compares with the controller's answer rather than the prefs, and reschedules the
        // reminder only when the value really changes.
        if (store(WORKOUT_REMINDER, checked, reminderController.isWorkoutReminderEnabled())) {
            reminderController.scheduleWorkoutReminder()
        }
    }

    fun onBookedEventsReminderChecked(checked: Boolean) {
        if (!store(BOOKED_EVENTS_REMINDER, checked, prefs.getBoolean(BOOKED_EVENTS_REMINDER, true))) return
        if (checked) {
            // The permission dialog is only a prompt; the upcoming reminder is scheduled either
            // way.
            if (!canScheduleExactAlarms()) view.showExactAlarmPermissionDialog()
            presenterScope.launch { reminderController.scheduleUpcomingBookedEventReminder() }
        } else {
            // Turning the setting off cancels the pending booked-event alarm at once.
            reminderController.cancelAlarm(AlarmReceiver::class.java, ReminderNotificationController.ALARM_JOINED_EVENTS_REMINDER)
        }
    }

    fun onWorkoutReminderClicked() {
        val time = reminderController.getWorkoutReminderTime()
        view.showTimePicker(time.hourOfDay, time.minute)
    }

    fun workoutReminderTimeChanged(hourOfDay: Int, minute: Int) {
        // Hour and minute are stored and synced on every pick, even if they equal the current
        // time.
        prefs.put("usersettings.reminder.workout.hourofday", hourOfDay)
        prefs.put("usersettings.reminder.workout.minute", minute)
        settingsChanged()
        showWorkoutReminderTime()
        reminderController.scheduleWorkoutReminder()
    }

    fun onBookedEventReminderClicked() {
        view.showReminderPicker(reminderController.getReminderInAdvance())
    }

    fun bookedEventReminderChanged(reminderInAdvance: ReminderInAdvance) {
        // Stored without a change check, so picking the same lead time still marks the settings as
        // modified.
        prefs.putLong(REMINDER_IN_ADVANCE, reminderInAdvance.timeInSeconds)
        settingsChanged()
        view.setBookedEventReminderText(reminderInAdvance)
        if (prefs.getBoolean(BOOKED_EVENTS_REMINDER, true)) {
            presenterScope.launch { reminderController.cancelBookedEventReminders() }
        }
    }

    private fun showPushOptions(pushEnabled: Boolean) {
        if (pushEnabled) {
            view.showPushCheckboxes()
            view.showVibrateSwitch()
        } else {
            view.hidePushCheckboxes()
            view.hideVibrateSwitch()
        }
    }

    private fun showWorkoutReminderTime() {
        val time = reminderController.getWorkoutReminderTime()
        // Uses today's date with the reminder's hour and minute, formatted in the device's 12- or
        // 24-hour style, so 18:30 may read 6:30 PM.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, time.hourOfDay)
            set(Calendar.MINUTE, time.minute)
        }
        view.setWorkoutReminderText(DateFormat.getTimeFormat(externalActionHandler.context).format(calendar.time))
    }

    /** Stores the value if it differs from the current one; false if nothing changed. */
    private fun store(key: String, value: Boolean, current: Boolean): Boolean {
        // Callers rely on the false result to skip their alarm scheduling and cancelling.
        if (value == current) return false
        prefs.putBoolean(key, value)
        settingsChanged()
        return true
    }

    private fun settingsChanged() {
        // The timestamp is written at once, while the sync waits SEND_DELAY_MS and restarts its
        // wait on each further change.
        prefs.putLong(LAST_MODIFIED, System.currentTimeMillis())
        scheduler.schedule(SEND_DELAY_MS) {
            subscriptions.add(syncWorkerManager.startSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type))
        }
    }

    private fun canScheduleExactAlarms(): Boolean {
        val alarmManager = externalActionHandler.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The exact-alarm permission exists only from Android 12 (API 31, S); earlier versions
        // count as allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
    }
}
