package velrato.android.virtuagym.notification

import android.app.AlarmManager
import android.content.ContentValues
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventTable
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReminderNotificationControllerTest {

    private val prefs get() = VelratoAppBase.prefs()
    private val controller get() = CommonInjector.get().reminderNotificationController()
    private val alarms get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    private fun bookEvent(guid: String, startSeconds: Long) = CommonInjector.get().db().insert(DiaryEventTable.tableName, null, ContentValues().apply {
        put(DiaryEventTable.guidColumn, guid); put(DiaryEventTable.nameColumn, "Spinning"); put(DiaryEventTable.startColumn, startSeconds); put(DiaryEventTable.clubIdColumn, 3)
    })

    @Test
    fun workoutReminderIsAnInexactDailyTimeUntilSwitchedOff() {
        controller.scheduleWorkoutReminder()
        val hour = prefs.getInt("usersettings.reminder.workout.hourofday", -1)
        val minute = prefs.getInt("usersettings.reminder.workout.minute", -1)
        assertTrue(hour * 60 + minute in 16 * 60..17 * 60 && minute % 5 == 0)
        val alarm = alarms.scheduledAlarms.single()
        val time = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(listOf(hour, minute), listOf(time[Calendar.HOUR_OF_DAY], time[Calendar.MINUTE]))
        assertTrue(alarm.triggerAtMs > System.currentTimeMillis())
        assertNotEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)

        prefs.putBoolean("usersettings.reminder.workout.enabled", false)
        controller.scheduleWorkoutReminder()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun bookedEventReminderIsExactOneLeadBeforeTheNextEventOnlyWithTheScheduleFeature() = runBlocking {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val start = System.currentTimeMillis() / 1000 + 5 * 3600
        bookEvent("late", start + 3600)
        bookEvent("next", start)
        controller.scheduleUpcomingBookedEventReminder()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        prefs.putBoolean("feature.enable_schedule", true)
        prefs.putLong("usersettings.reminder.joined_events.seconds_in_advance", 1800)
        controller.scheduleUpcomingBookedEventReminder()
        val alarm = alarms.scheduledAlarms.single()
        assertEquals((start - 1800) * 1000, alarm.triggerAtMs)
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
        assertEquals("next", shadowOf(alarm.operation).savedIntent.getStringExtra("event_guid"))

        prefs.putBoolean("user.is_guest", true)
        controller.cancelBookedEventReminders()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun aMissedEventReminderIsNotSet() = runBlocking {
        prefs.putBoolean("feature.enable_schedule", true)
        bookEvent("soon", System.currentTimeMillis() / 1000 + 600)
        controller.scheduleUpcomingBookedEventReminder()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
