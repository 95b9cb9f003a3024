/*
 * On the boot-completed broadcast only, this fetches the shared reminder controller and re-arms
 * the workout reminder right away. It re-arms the booked-event reminder in a coroutine, and
 * goAsync keeps the broadcast alive until that call returns.
 */
package velrato.android.virtuagym.data.notification.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import velrato.android.common.injection.CommonInjector

/** Alarms don't survive a reboot: sets the reminders again once the device has started. */
class ReminderBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val controller = CommonInjector.get().reminderNotificationController()
        controller.scheduleWorkoutReminder()
        // finish must run after the suspend call, or the broadcast stays pending.
        val pending = goAsync()
        GlobalScope.launch {
            controller.scheduleUpcomingBookedEventReminder()
            pending.finish()
        }
    }
}
