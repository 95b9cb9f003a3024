/*
 * Handles reminder alarm broadcasts. It picks the notification text from the alarm_type extra,
 * posts a notification on the reminders channel, and then re-arms the same kind of reminder
 * through the injected controller. The booked-event reminder is rescheduled in a coroutine under
 * goAsync, while the workout reminder is rescheduled synchronously.
 */
package velrato.android.virtuagym.domain.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Shows the reminder an alarm of ReminderNotificationController stands for, then arms the next one. */
class AlarmReceiver : BroadcastReceiver() {

    companion object {
        const val CHANNEL_ID = "reminders"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra gives 0. Any value other than the booked-event type takes the workout
        // branch.
        val alarmType = intent.getIntExtra("alarm_type", 0)
        val controller = CommonInjector.get().reminderNotificationController()
        val text = if (alarmType == ReminderNotificationController.ALARM_JOINED_EVENTS_REMINDER) {
            // The event name comes from the alarm intent and fills the format argument of the
            // booked-event text.
            context.getString(R.string.reminder_booked_event_text, intent.getStringExtra("event_name"))
        } else {
            context.getString(R.string.reminder_workout_text)
        }
        // Notification channels exist only from Android O on, and the channel must exist before
        // posting on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .build()
        // The alarm type doubles as the notification id, so a newer reminder of the same type
        // replaces the shown one.
        NotificationManagerCompat.from(context).notify(alarmType, notification)
        if (alarmType == ReminderNotificationController.ALARM_JOINED_EVENTS_REMINDER) {
            // goAsync keeps the receiver alive until finish runs after the suspend call.
            val pending = goAsync()
            GlobalScope.launch {
                controller.scheduleUpcomingBookedEventReminder()
                pending.finish()
            }
        } else {
            controller.scheduleWorkoutReminder()
        }
    }
}
