/*
 * Reads one list row's values by column name from a cursor already placed on that row. Each getter
 * reads one column through CursorHelper and keeps no state of its own.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.CursorHelper

/** Reads the activity row's shown values from a join of actinst with its activitydef row. */
open class ActivityItemMapper {
    /**
     * Where the helper gives null, the fallbacks are an empty type here, timestamp 0 and instance
     * id 0.
     */
    fun getActivityType(cursor: Cursor): String = CursorHelper.getString(cursor, "activitytype") ?: ""
    /**
     * The item id and the activity id both read the _id column, so the two getters return the same
     * value.
     */
    fun getActivityItemId(cursor: Cursor): Long = CursorHelper.getLong(cursor, "_id")
    fun getActivityTimestamp(cursor: Cursor): Long = CursorHelper.getLongOrNull(cursor, ActivityTable.timestampColumn) ?: 0
    fun getName(cursor: Cursor): String? = CursorHelper.getString(cursor, "name")
    /**
     * Subtitle and equipment read the same equipment column.
     */
    fun getActivitySubtitle(cursor: Cursor): String? = CursorHelper.getString(cursor, "equipment")
    fun getActivityDescription(cursor: Cursor): String? = CursorHelper.getString(cursor, ActivityTable.coachNoteColumn)
    fun getActivityNote(cursor: Cursor): String? = CursorHelper.getString(cursor, ActivityTable.personalNoteColumn)
    /**
     * Only a stored 1 counts as done, and any other value is false; the pro flag below works the
     * same way.
     */
    fun getActivityDone(cursor: Cursor): Boolean = CursorHelper.getInt(cursor, ActivityTable.doneColumn) == 1
    fun getActivityId(cursor: Cursor): Long = CursorHelper.getLong(cursor, "_id")
    fun getInstanceId(cursor: Cursor): Long = CursorHelper.getLongOrNull(cursor, "actinstid") ?: 0
    fun getThumbnail(cursor: Cursor): String? = CursorHelper.getString(cursor, "thumbnail")
    fun getThumbnailFemale(cursor: Cursor): String? = CursorHelper.getString(cursor, "thumbnail_female")
    fun getEquipment(cursor: Cursor): String? = CursorHelper.getString(cursor, "equipment")
    fun isPro(cursor: Cursor): Boolean = CursorHelper.getInt(cursor, "pro") == 1
    fun getOrder(cursor: Cursor): Int = CursorHelper.getInt(cursor, ActivityTable.ordColumn)
}
