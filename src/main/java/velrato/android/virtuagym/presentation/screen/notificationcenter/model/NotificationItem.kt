package velrato.android.virtuagym.presentation.screen.notificationcenter.model

/** A notification kept for the notification centre. */
class NotificationItem(val id: Long, val message: String, val isRead: Boolean, val timestampSeconds: Long)
