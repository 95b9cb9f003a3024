/*
 * Builds an activity definition's history from the local database in two reads: first the
 * definition's type, then its done, undeleted activity rows. Each row is mapped to an Activity and
 * wrapped with strength or cardio data by that type, plus its day, date texts and personal note.
 * The work runs inside Single.fromCallable, so nothing is read until the Single is subscribed.
 */
package velrato.android.ui.activity.presentation.widget.activity.history

import android.database.Cursor
import android.text.format.DateFormat
import android.text.format.DateUtils
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.selectCursor
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Reads an activity's history. */
class ActivityHistoryInteractor @Inject constructor(private val activityMapper: ActivityMapper) {

    /** The done, not deleted activities of definition [actDefId], newest first: strength rows for a strength definition, cardio rows otherwise. */
    fun getHistory(actDefId: Long): Single<List<ActivityHistoryItem>> = Single.fromCallable {
        // The definition counts as strength only if its row exists and its type equals
        // Type.STRENGTH.id. A missing definition leads to cardio rows.
        val strength = selectCursor(SqlQueryBuilder().select(ActivityDefinitionTable.type).from(ActivityDefinitionTable.tableName)
            .where(ActivityDefinitionTable.id).equalTo(actDefId).build()).use { it.moveToFirst() && it.getInt(0) == Type.STRENGTH.id }
        // Rows with the same timestamp fall back to ord descending, so the higher ord comes first.
        val query = ActivityFunctions.createQueryBuilder().from(ActivityTable.tableName)
            .where(ActivityTable.actDefIdColumn).equalTo(actDefId)
            .and(ActivityTable.doneColumn).equalTo(1)
            .and(ActivityTable.deletedColumn).equalTo(0)
            .orderBy(ActivityTable.timestampColumn + " DESC", ActivityTable.ordColumn + " DESC")
            .build()
        // generateSequence stops at the first null, when moveToNext fails. toList drains it before
        // use closes the cursor.
        selectCursor(query).use { cursor -> generateSequence { if (cursor.moveToNext()) historyItem(cursor, strength) else null }.toList() }
    }

    private fun historyItem(cursor: Cursor, strength: Boolean): ActivityHistoryItem {
        val activity = activityMapper.fromCursor(cursor) as Activity
        val typeData = if (strength) {
            // The sets keep seconds in their reps, as the activity's rows store them.
            val counts = activity.sets.map { it.reps }
            // Set counts fill the reps list for REPS sets or the seconds list for SECONDS sets,
            // and the other list stays empty. REPS sets of 10 and 8 give reps [10, 8] and seconds
            // []. The weight flag is set once any set weighs more than 0.
            ActivityHistoryItem.StrengthTypeData(activity.setType, if (activity.setType == SetType.REPS) counts else emptyList(),
                if (activity.setType == SetType.SECONDS) counts else emptyList(), activity.sets.map { it.weight.value }, activity.sets.any { it.weight.value > 0 })
        } else {
            val distance = cursor.getDouble(cursor.getColumnIndexOrThrow(ActivityTable.distanceColumn))
            val speed = cursor.getDouble(cursor.getColumnIndexOrThrow(ActivityTable.speedColumn))
            // formatElapsedTime reads the duration as seconds, so 3725 shows as 1:02:05. Distance
            // and speed come straight from the row, and the distance flag needs a distance above
            // 0.
            ActivityHistoryItem.CardioTypeData(DateUtils.formatElapsedTime(activity.duration),
                ActivityHistoryItem.Amount(distance, ActivityHistoryItem.Unit(R.string.distance_unit_km)),
                ActivityHistoryItem.Amount(speed, ActivityHistoryItem.Unit(R.string.speed_unit_kmh)), distance > 0)
        }
        val date = activity.timestamp.toDate()
        return ActivityHistoryItem(activity.localId!!, ActivityHistoryItem.Day(activity.timestamp.millis), lazy { DateFormat.format("d", date).toString() },
            lazy { DateFormat.format("MMM", date).toString() }, typeData, CursorHelper.getString(cursor, ActivityTable.personalNoteColumn))
    }
}
