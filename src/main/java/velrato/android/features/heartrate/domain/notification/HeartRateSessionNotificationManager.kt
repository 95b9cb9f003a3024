/*
 * Creates one notification builder lazily, on the first update. Every updateNotification call then
 * reposts the same notification id with the latest heart rate, so the shown notification is
 * replaced rather than stacked.
 */
package velrato.android.features.heartrate.domain.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** The heart-rate session's ongoing notification: it shows the last heart rate. */
class HeartRateSessionNotificationManager @Inject constructor(private val context: Context) {
    val builder: NotificationCompat.Builder by lazy {
        // From Android O on, a channel must exist before posting. This runs once per instance, as
        // part of the lazy initialisation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.heart_rate_measurement_title), NotificationManager.IMPORTANCE_LOW))
        // setOnlyAlertOnce keeps each new bpm value from sounding or vibrating again, and
        // setOngoing stops the user from swiping the notification away.
        NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.drawable.ic_heartrate).setOngoing(true).setOnlyAlertOnce(true)
            .setContentTitle(context.getString(R.string.heart_rate_measurement_title))
    }

    fun updateNotification(state: HeartRateSessionState) {
        builder.setContentText(context.getString(R.string.heart_rate_session_bpm, state.hrValue))
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        const val CHANNEL = "heart_rate_session"
        const val NOTIFICATION_ID = 192674
    }
}
