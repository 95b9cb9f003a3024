/*
 * Arms and cancels two kinds of alarms through AlarmManager: a workout reminder at a fixed time of
 * day and one reminder ahead of the next booked event. Each alarm is a broadcast PendingIntent to
 * AlarmReceiver, whose request code and "alarm_type" extra are the same constant. Because extras
 * play no part in matching a PendingIntent, that request code alone decides which pending alarm is
 * replaced or cancelled. Scheduling methods cancel or overwrite before arming, so at most one
 * alarm of each kind is pending. Settings are read from app preferences, with defaults drawn from
 * club features and the guest flag.
 */
package velrato.android.virtuagym.data.notification.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar
import javax.inject.Inject

/**
 * Schedules and cancels the reminder alarms for workouts and for booked events.
 */
class ReminderNotificationController @Inject constructor() {

    /**
     * The two ids must differ: each serves as both the PendingIntent request code and the
     * "alarm_type" extra, so equal values would make the two alarms replace each other.
     */
    companion object {
        private const val ALARM_WORKOUT_REMINDER = 192671
        const val ALARM_JOINED_EVENTS_REMINDER = 192673
    }

    /**
     * hourOfDay uses the 24-hour clock, as it is written to Calendar.HOUR_OF_DAY.
     */
    class ReminderTime(val hourOfDay: Int, val minute: Int)

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var clubFeatureRepository: ClubFeatureRepository

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun isWorkoutReminderEnabled(): Boolean {
        // The default applies only while no value is stored; a saved preference wins over club
        // type and guest state.
        val defaultEnabled = !clubFeatures.isNonFitness && !userDetails.isGuest
        return VelratoAppBase.prefs().getBooleanByKey("usersettings.reminder.workout.enabled", defaultEnabled)
    }

    /**
     * FLAG_NO_CREATE makes the lookup return null when no matching alarm exists, so cancel is
     * skipped instead of creating a PendingIntent just to cancel it.
     */
    fun cancelAlarm(clazz: Class<*>, alarmId: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        var flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_NO_CREATE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        createPendingIntent(clazz, alarmId, flags)?.let {
            alarmManager.cancel(it)
        }
    }

    fun getReminderInAdvance(): ReminderInAdvance {
        val secondsFromPreferences =
            VelratoAppBase.prefs().getLong("usersettings.reminder.joined_events.seconds_in_advance", ReminderInAdvance.ONE_HOUR.timeInSeconds)
        // Stored seconds that match no ReminderInAdvance key fall back to one hour, like a missing
        // value.
        return ReminderInAdvance.map[secondsFromPreferences] ?: ReminderInAdvance.ONE_HOUR
    }

    /**
     * Returns null only when the flags include FLAG_NO_CREATE and no matching PendingIntent
     * exists.
     */
    fun createPendingIntent(clazz: Class<*>, alarmType: Int, flags: Int): PendingIntent? {
        val intent = Intent(context, clazz)
        intent.putExtra("alarm_type", alarmType)

        return PendingIntent.getBroadcast(context, alarmType, intent, flags)
    }

    fun getWorkoutReminderTime(): ReminderTime {
        var hour = VelratoAppBase.prefs().getIntByKey("usersettings.reminder.workout.hourofday", -1)
        var minute = VelratoAppBase.prefs().getIntByKey("usersettings.reminder.workout.minute", -1)

        // A missing hour or minute resets both, so a half-stored time is never used.
        if (hour == -1 || minute == -1) {
            minute = 0
            // Picks one of 13 values, 0, 5, …, 60. For example, 25 gives 16:25 and 60 gives 17:00,
            // so the default falls between 16:00 and 17:00.
            val minuteInterval = (0..60 step 5).shuffled().first()

            if (minuteInterval == 60) {
                hour = 17
            } else {
                minute += minuteInterval
                hour = 16
            }

            // Storing the random pick keeps later calls at the same time instead of drawing a new
            // one.
            VelratoAppBase.prefs().put("usersettings.reminder.workout.hourofday", hour)
            VelratoAppBase.prefs().put("usersettings.reminder.workout.minute", minute)
        }
        return ReminderTime(hour, minute)
    }

    suspend fun isJoinedEventsRemindersFeatureEnabled(): Boolean {
        return clubFeatureRepository.isFeatureEnabled(ClubFeatureOption.SCHEDULE) && !userDetails.isGuest
    }

    /**
     * Scheduling again right after cancelling re-arms the next event if the feature is still on,
     * so this clears a stale alarm rather than turning reminders off.
     */
    suspend fun cancelBookedEventReminders() {
        cancelAlarm(AlarmReceiver::class.java, ALARM_JOINED_EVENTS_REMINDER)
        Logger.d("Notification: all reminders for booked events cancelled")
        scheduleUpcomingBookedEventReminder(null)
    }

    /**
     * The alarm is exact only on API 23+ with isExact set and exact alarms allowed; any other case
     * falls back to an inexact set(), which the system may delay.
     */
    fun setAlarm(alarmTime: Long, broadcast: PendingIntent, isExact: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // API 31 introduced SCHEDULE_EXACT_ALARM permission, we can check before using it if we have this ability
        val canUseExactAlarms = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isExact && canUseExactAlarms) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, broadcast)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, broadcast)
        }
    }

    suspend fun scheduleUpcomingBookedEventReminder(lastSuccessfulSyncTimestamp: Timestamp? = null) {
        // Returning early leaves any alarm that is already pending untouched.
        if (!isJoinedEventsRemindersFeatureEnabled()) return

        // Null means the event list is searched from the current time.
        val lastSuccessfullSync = lastSuccessfulSyncTimestamp ?: Timestamp.now()
        val upcomingBookedEvents =
            diaryEventItemInteractor.getDiaryEventItems(startDate = lastSuccessfullSync, maxAmount = null)
        if (upcomingBookedEvents.isNotEmpty()) {
            // Only the first returned event whose reminder is not yet missed is scheduled. The fixed
            // request code means at most one booked-event alarm is pending at a time.
            val reminderInAdvance = getReminderInAdvance()
            val upcomingBookedEvent = upcomingBookedEvents.firstOrNull {
                Timestamp.now().seconds <= it.eventStartTimestamp.seconds - reminderInAdvance.timeInSeconds
            } ?: return
            // Example: an event starting at 18:00 with a one-hour lead fires at 17:00. The filter
            // above skips an event at 17:30 when it is already 17:00, because its 16:30 reminder
            // has passed.
            val notificationTime = upcomingBookedEvent.eventStartTimestamp.seconds - reminderInAdvance.timeInSeconds
            val notificationTimestamp = Timestamp.fromSeconds(notificationTime)
            val intent = Intent(context, AlarmReceiver::class.java)
                .apply {
                    putExtra("alarm_type", ALARM_JOINED_EVENTS_REMINDER)
                    putExtra("event_guid", upcomingBookedEvent.eventGuid)
                    val eventName = upcomingBookedEvent.eventTypeName
                        ?: resourceRetriever.getString(R.string.schedule_class)
                    putExtra("event_name", eventName)
                    putExtra("event_timestamp_seconds", upcomingBookedEvent.eventStartTimestamp.seconds)
                    putExtra("event_club_id", upcomingBookedEvent.clubId)
                }

            // FLAG_CANCEL_CURRENT drops the PendingIntent already under this request code, so the
            // new extras for the chosen event replace the old ones.
            var flags = PendingIntent.FLAG_CANCEL_CURRENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or PendingIntent.FLAG_IMMUTABLE
            }

            val broadcast = PendingIntent.getBroadcast(context, ALARM_JOINED_EVENTS_REMINDER, intent, flags)
            val componentName = ComponentName(context, ReminderBootReceiver::class.java)
            // ReminderBootReceiver is enabled before arming, with DONT_KILL_APP so that changing
            // the component state does not stop the running app.
            context.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

            setAlarm(notificationTimestamp.milliseconds, broadcast, true)
        }
    }

    fun scheduleWorkoutReminder() {
        // Cancelling first means turning the setting off takes away the pending alarm, because the
        // branch below is then skipped.
        cancelAlarm(AlarmReceiver::class.java, ALARM_WORKOUT_REMINDER)
        Logger.d("cancelWorkoutReminder: reminder for workouts cancelled")
        if (isWorkoutReminderEnabled()) {
            val reminderTime = getWorkoutReminderTime()

            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE
                } else {
                    0
                }

            val broadcast = createPendingIntent(AlarmReceiver::class.java, ALARM_WORKOUT_REMINDER, flags)
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = reminderTime.hourOfDay
            calendar[Calendar.MINUTE] = reminderTime.minute
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0

            // A time already passed today moves to tomorrow. At 18:00 with a 16:25 reminder, the
            // alarm is set for 16:25 the next day.
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DATE, 1)
            }

            // Passing false always selects inexact delivery for the workout reminder.
            setAlarm(calendar.timeInMillis, broadcast!!, false)
            Logger.d("scheduleWorkoutReminder: Workout reminder set @${reminderTime.hourOfDay}:${reminderTime.minute}")
        }
    }
}
