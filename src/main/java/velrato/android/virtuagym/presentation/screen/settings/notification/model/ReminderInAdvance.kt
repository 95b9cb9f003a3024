/*
 * Lists the reminder lead times a user can pick, each with its length in seconds and the text
 * shown for it.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.model

import android.content.Context
import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.wenterprisessl.R

/** How long before a booked event its reminder goes off. */
enum class ReminderInAdvance(val timeInSeconds: Long, @StringRes private val textResId: Int) {
    FIFTEEN_MINUTES(15 * 60L, R.string.reminder_fifteen_minutes_before),
    THIRTY_MINUTES(30 * 60L, R.string.reminder_thirty_minutes_before),
    ONE_HOUR(60 * 60L, R.string.reminder_one_hour_before),
    TWO_HOURS(2 * 60 * 60L, R.string.reminder_two_hours_before),
    ONE_DAY(24 * 60 * 60L, R.string.reminder_one_day_before);

    fun toDisplayableString(context: Context): String = context.getString(textResId)

    companion object {
        // Finds the entry for a stored number of seconds, so 3600 gives ONE_HOUR; any other value
        // gives null.
        val map: Map<Long, ReminderInAdvance> = values().associateBy { it.timeInSeconds }
    }
}
