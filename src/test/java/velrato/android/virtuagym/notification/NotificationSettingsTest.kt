/*
 * Exercises the notification settings screen against the app's preferences and Robolectric's alarm
 * manager. One test flips every toggle and the master switch. It checks that the values, a
 * last-modified stamp and the visibility of dependent views persist after reopening. Other tests
 * pick a workout reminder time and a booked-event lead through the time picker fragment and a list
 * dialog, including after the screen is recreated. They check the stored values, the shown text
 * and the scheduled alarm. The last test books a diary event and checks that the reminder checkbox
 * cancels and re-sets its alarm, with a warning when exact alarms are denied.
 */
package velrato.android.virtuagym.notification

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventTable
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    /**
     * Getters, so each use reads the current preferences and the current alarm manager shadow.
     */
    private val prefs get() = VelratoAppBase.prefs()
    private val alarms get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Lists every toggle below the master notifications switch. The first test inverts each one
     * and expects the inverted states after reopening.
     */
    private val toggles = listOf(
        R.id.vibrate_switch, R.id.settings_checkbox_reminder_workout, R.id.settings_checkbox_reminder_booked_events,
        R.id.checkbox_schedule_event, R.id.checkbox_like, R.id.checkbox_social_comments_group_messages, R.id.checkbox_social_comments_blog,
        R.id.checkbox_social_comments_group_messages_comment, R.id.checkbox_social_comments_blog_comment, R.id.checkbox_social_private_message,
        R.id.checkbox_social_new_group_message, R.id.checkbox_social_follower, R.id.checkbox_social_new_profile_message, R.id.checkbox_social_achievement
    )

    /**
     * Idles once so work posted during setup has run before the screen is read.
     */
    private fun open() = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    private fun NotificationSettingsActivity.toggle(id: Int) = findViewById<CompoundButton>(id)

    /**
     * Polls up to 300 times, 10 ms apart, and fails the test if the condition never holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) { ShadowLooper.idleMainLooper(); if (condition()) return; Thread.sleep(10) }
        fail("condition not met")
    }

    /**
     * The start is stored in whole seconds; the name and club id are fixed values.
     */
    private fun bookEvent(guid: String, startMillis: Long) = CommonInjector.get().db().insert(DiaryEventTable.tableName, null, ContentValues().apply {
        put(DiaryEventTable.guidColumn, guid); put(DiaryEventTable.nameColumn, "Yoga"); put(DiaryEventTable.startColumn, startMillis / 1000); put(DiaryEventTable.clubIdColumn, 3)
    })

    @Test
    fun everyToggleIsStoredMarkedForSendingAndShownAgainOnReopen() {
        val screen = open()
        val before = toggles.map { screen.toggle(it).isChecked }
        assertTrue(screen.toggle(R.id.notifications_switch).isChecked)
        // No setting has been changed yet, so the last-modified stamp is absent and reads as 0.
        assertEquals(0L, prefs.getLong("usersettings.lastmodified", 0))
        // The toggles are clicked while the master switch is still on; switching it off afterwards
        // hides the push checkboxes.
        toggles.forEach { screen.toggle(it).performClick() }
        screen.toggle(R.id.notifications_switch).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.push_checkboxes).visibility)
        // Any change records a last-modified time and stores the new values. Both reads default to
        // true, so a false result shows that false was actually written.
        assertTrue(prefs.getLong("usersettings.lastmodified", 0) > 0)
        assertFalse(prefs.getBoolean("usersettings.push.like", true))
        assertFalse(prefs.getBoolean("usersettings.reminder.workout.enabled", true))

        val reopened = open()
        assertEquals(before.map { !it }, toggles.map { reopened.toggle(it).isChecked })
        assertFalse(reopened.toggle(R.id.notifications_switch).isChecked)
        // With notifications off, the reopened screen hides the vibrate switch.
        assertEquals(View.GONE, reopened.findViewById<View>(R.id.vibrate_switch).visibility)
    }

    @Test
    fun pickedWorkoutTimeAndEventLeadAreStoredShownAndScheduled() {
        val screen = open()
        screen.findViewById<View>(R.id.workout_reminder_container).performClick()
        // The time picker is shown as a fragment, so the looper is idled for it to be added before
        // it is looked up by tag.
        ShadowLooper.idleMainLooper()
        val picker = screen.supportFragmentManager.findFragmentByTag("timePicker") as NotificationSettingsActivity.TimePickerFragment
        // Calls the listener directly with 7:30 instead of driving the dialog.
        picker.listener.onTimeSet(null, 7, 30)
        assertEquals(7, prefs.getInt("usersettings.reminder.workout.hourofday", -1))
        assertEquals("7:30 AM", screen.findViewById<TextView>(R.id.settings_reminder_workout_value).text.toString())
        // Exactly one alarm is scheduled, and its trigger time falls at 7:30.
        val alarm = Calendar.getInstance().apply { timeInMillis = alarms.scheduledAlarms.single().triggerAtMs }
        assertEquals(listOf(7, 30), listOf(alarm[Calendar.HOUR_OF_DAY], alarm[Calendar.MINUTE]))

        screen.findViewById<View>(R.id.joined_event_reminder_container).performClick()
        // Index 3 in the lead list stands for two hours, or 7200 seconds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        assertEquals(2 * 3600L, prefs.getLong("usersettings.reminder.joined_events.seconds_in_advance", 0))
        assertEquals("2 hours before", screen.findViewById<TextView>(R.id.settings_reminder_booked_events).text.toString())
    }

    @Test
    fun theTimePickerOutlivesARecreatedScreenAndStillStoresThePickedTime() {
        val controller = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.workout_reminder_container).performClick()
        ShadowLooper.idleMainLooper()
        // The picker is looked up through controller.get() on every call, so after recreate it
        // finds the fragment restored into the new activity instance.
        fun picker() = (controller.get().supportFragmentManager.findFragmentByTag("timePicker") as NotificationSettingsActivity.TimePickerFragment).dialog as TimePickerDialog
        controller.recreate()
        ShadowLooper.idleMainLooper()
        // Sets the dialog to 9:15 and confirms with the positive button. This must store both the
        // hour and the minute and update the recreated screen.
        picker().updateTime(9, 15)
        picker().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(9, 15), listOf(prefs.getInt("usersettings.reminder.workout.hourofday", -1), prefs.getInt("usersettings.reminder.workout.minute", -1)))
        assertEquals("9:15 AM", controller.get().findViewById<TextView>(R.id.settings_reminder_workout_value).text.toString())
    }

    @Test
    fun bookedEventsReminderCheckboxCancelsAndSetsTheAlarmAndAsksForExactAlarms() {
        // Turns the schedule feature on before opening; with it set, the booked-event reminder row
        // is expected to be visible.
        prefs.putBoolean("feature.enable_schedule", true)
        // The event starts three hours ahead, so the one-hour reminder checked below still lies in
        // the future.
        val start = System.currentTimeMillis() + 3 * 3600_000L
        bookEvent("e1", start)
        val screen = open()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.joined_event_reminder_container).visibility)
        // After the first click no alarm is scheduled, so that click turned the reminder off.
        screen.toggle(R.id.settings_checkbox_reminder_booked_events).performClick()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // Denying exact alarms makes turning the reminder back on show the warning dialog, yet the
        // alarm is still scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        screen.toggle(R.id.settings_checkbox_reminder_booked_events).performClick()
        assertEquals(screen.getString(R.string.exact_reminder_dialog_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        waitFor { alarms.scheduledAlarms.isNotEmpty() }
        // The alarm fires one hour before the start, worked out from the second-resolution start
        // stored by bookEvent: (start / 1000 − 3600) × 1000.
        assertEquals((start / 1000 - 3600) * 1000, alarms.scheduledAlarms.single().triggerAtMs)
    }
}
