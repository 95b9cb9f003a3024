/*
 * Converts between actinst rows and Activity objects. fromCursor reads a row, including the sets
 * packed into three comma-separated columns, and toContentValues writes an activity back in the
 * same format without its local id. A change to one column's encoding has to be made in both
 * methods.
 */
package velrato.android.activity_core.domain.model.activity

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/** Turns actinst rows into activities and activities into the row's values. */
class ActivityMapper @Inject constructor() : Mapper(), Mapper.CursorMapper {

    override fun fromCursor(cursor: Cursor): Any = Activity().apply {
        localId = CursorHelper.getLong(cursor, "_id")
        remoteId = CursorHelper.getLongOrNull(cursor, "actinstid")
        actDefId = CursorHelper.getLong(cursor, ActivityTable.actDefIdColumn)
        userId = CursorHelper.getLong(cursor, ActivityTable.userIdColumn)
        order = CursorHelper.getInt(cursor, ActivityTable.ordColumn)
        done = CursorHelper.getInt(cursor, ActivityTable.doneColumn) == 1
        // kcal uses getColumnIndexOrThrow, so a query missing that column throws
        // IllegalArgumentException.
        kcal = cursor.getDouble(cursor.getColumnIndexOrThrow(ActivityTable.kcalColumn))
        dirty = CursorHelper.getInt(cursor, ActivityTable.dirtyColumn) == 1
        deleted = CursorHelper.getInt(cursor, ActivityTable.deletedColumn) == 1
        timestamp = Timestamp.fromMillis(CursorHelper.getLong(cursor, ActivityTable.timestampColumn))
        modified = Timestamp.fromMillis(CursorHelper.getLong(cursor, ActivityTable.modifiedColumn))
        // setType is stored as the enum ordinal (REPS 0, SECONDS 1). Reordering SetType therefore
        // changes what stored rows mean, and an ordinal out of range throws. It is read before the
        // sets are built so that each set gets it.
        setType = SetType.values()[CursorHelper.getInt(cursor, ActivityTable.setTypeColumn)]
        planInstanceId = CursorHelper.getLongOrNull(cursor, ActivityTable.planInstIdColumn)
        planInstanceLocalId = CursorHelper.getLongOrNull(cursor, ActivityTable.planInstLocalIdColumn)
        planDefinitionLocalId = CursorHelper.getLongOrNull(cursor, ActivityTable.planDefinitionLocalIdColumn)
        dayId = CursorHelper.getLongOrNull(cursor, ActivityTable.dayIdColumn)?.toInt()
        eventId = CursorHelper.getString(cursor, ActivityTable.eventIdColumn)
        linkedToNextInOrder = CursorHelper.getInt(cursor, ActivityTable.linkedToNextInOrderColumn) == 1
        // A NULL duration reads as 0 seconds.
        duration = CursorHelper.getLongOrNull(cursor, ActivityTable.durationColumn) ?: 0
        // The sets are stored as comma-separated reps, weights (kg) and rests.
        val reps = list(cursor, ActivityTable.repsColumn)
        val weights = list(cursor, ActivityTable.weightsColumn)
        val rests = list(cursor, ActivityTable.restsAfterSetsColumn)
        // The reps list decides how many sets there are, and missing weights or rests read as 0.
        // For example, reps "10,8", weights "20.0" and rests "60,90" give 10 at 20 kg with 60 s
        // rest and 8 at 0 kg with 90 s rest. A rep that is not an integer throws
        // NumberFormatException.
        reps.forEachIndexed { i, r ->
            sets.add(StrengthSet(r.toInt(), Weight(weights.getOrNull(i)?.toFloat() ?: 0f, WeightUnit.KG), setType, rests.getOrNull(i)?.toInt() ?: 0))
        }
    }

    /**
     * A NULL column gives an empty list, and empty entries are dropped: "" gives no sets and
     * "10,,8" gives [10, 8].
     */
    private fun list(cursor: Cursor, column: String): List<String> =
        CursorHelper.getString(cursor, column)?.split(',')?.filter { it.isNotEmpty() } ?: emptyList()

    /** The row's values, without its local id. */
    fun toContentValues(activity: Activity) = ContentValues().apply {
        put("actinstid", activity.remoteId)
        put(ActivityTable.actDefIdColumn, activity.actDefId)
        put(ActivityTable.userIdColumn, activity.userId)
        put(ActivityTable.ordColumn, activity.order)
        put(ActivityTable.doneColumn, if (activity.done) 1 else 0)
        put(ActivityTable.kcalColumn, activity.kcal)
        put(ActivityTable.dirtyColumn, if (activity.dirty) 1 else 0)
        put(ActivityTable.deletedColumn, if (activity.deleted) 1 else 0)
        // A plan recipe's timestamp is written as NULL because it is not scheduled on a day.
        if (activity.isPlanRecipe) putNull(ActivityTable.timestampColumn) else put(ActivityTable.timestampColumn, activity.timestamp.millis)
        put(ActivityTable.durationColumn, activity.duration)
        put(ActivityTable.modifiedColumn, activity.modified.millis)
        put(ActivityTable.setTypeColumn, activity.setType.ordinal)
        put(ActivityTable.planInstIdColumn, activity.planInstanceId)
        put(ActivityTable.planInstLocalIdColumn, activity.planInstanceLocalId)
        put(ActivityTable.planDefinitionLocalIdColumn, activity.planDefinitionLocalId)
        put(ActivityTable.dayIdColumn, activity.dayId)
        put(ActivityTable.eventIdColumn, activity.eventId)
        put(ActivityTable.linkedToNextInOrderColumn, if (activity.linkedToNextInOrder) 1 else 0)
        // Each list is joined in set order; for example, two sets give reps "10,8" and weights
        // "20.0,15.5". No sets give empty strings, which fromCursor reads back as no sets.
        put(ActivityTable.repsColumn, activity.sets.joinToString(",") { it.reps.toString() })
        put(ActivityTable.weightsColumn, activity.sets.joinToString(",") { it.weight.value.toString() })
        put(ActivityTable.restsAfterSetsColumn, activity.sets.joinToString(",") { it.rest.toString() })
    }
}
