/*
 * Reads every row of the notification table into NotificationItem objects, newest first. The SQL
 * is built from NotificationTable's names, and the select operation's cursor is walked row by row.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.model

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import javax.inject.Inject

class NotificationRepository @Inject constructor() {

    /** The stored notifications, newest first. */
    suspend fun getNotifications(): List<NotificationItem> {
        val query = SqlQueryBuilder().selectAllFrom(NotificationTable.tableName).orderBy("${NotificationTable.timestampColumn} DESC").build()
        // use closes the cursor even if a row fails to map. toList must stay inside use, because
        // the sequence is lazy and would otherwise read a closed cursor.
        return SelectDatabaseOperation(query).execute().use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                // Only the value 1 in is_read counts as read.
                NotificationItem(
                    it.getLong(it.getColumnIndexOrThrow("_id")),
                    it.getString(it.getColumnIndexOrThrow(NotificationTable.messageColumn)),
                    it.getInt(it.getColumnIndexOrThrow(NotificationTable.readColumn)) == 1,
                    it.getLong(it.getColumnIndexOrThrow(NotificationTable.timestampColumn))
                )
            }.toList()
        }
    }
}
