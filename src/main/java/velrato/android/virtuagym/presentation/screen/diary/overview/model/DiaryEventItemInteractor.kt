/*
 * Queries diary_event for booked events from a start time onwards and maps each row to a
 * DiaryEventItem, using DiaryEventTable's column names; start times are stored as whole seconds,
 * so Timestamp converts them in both directions.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Reads the booked events of the diary. */
class DiaryEventItemInteractor @Inject constructor() {

    /** The booked events starting at or after startDate, soonest first, at most maxAmount (null: all). */
    suspend fun getDiaryEventItems(startDate: Timestamp, maxAmount: Int?): List<DiaryEventItem> {
        val builder = SqlQueryBuilder().selectAllFrom(DiaryEventTable.tableName)
            .where(DiaryEventTable.startColumn).isGreaterThanOrEqual(startDate.seconds)
            .orderBy(DiaryEventTable.startColumn)
        // Without a limit clause every matching row is returned.
        maxAmount?.let { builder.limit(it) }
        return SelectDatabaseOperation(builder.build()).execute().use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                DiaryEventItem(
                    it.getString(it.getColumnIndexOrThrow(DiaryEventTable.guidColumn)),
                    it.getString(it.getColumnIndexOrThrow(DiaryEventTable.nameColumn)),
                    Timestamp.fromSeconds(it.getLong(it.getColumnIndexOrThrow(DiaryEventTable.startColumn))),
                    it.getLong(it.getColumnIndexOrThrow(DiaryEventTable.clubIdColumn))
                )
            }.toList()
        }
    }
}
