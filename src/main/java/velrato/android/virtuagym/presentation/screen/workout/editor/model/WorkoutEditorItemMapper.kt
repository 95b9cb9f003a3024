/*
 * Maps one row of the joined activity query to a workout editor activity item. Display fields come
 * from the inherited ActivityItemMapper helpers, and the full Activity is built from the same row
 * by the injected ActivityMapper.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class WorkoutEditorItemMapper @Inject constructor() : ActivityItemMapper(), Mapper.CursorMapper {

    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * The row's day id becomes the item's position, which later groups items by day, and every
     * item gets the default activity drawable. The cast throws if the mapper returns something
     * other than an Activity.
     */
    override fun fromCursor(cursor: Cursor) =
            WorkoutEditorActivityItem(
                    getActivityId(cursor),
                    getInstanceId(cursor),
                    getName(cursor),
                    R.drawable.ic_activity_default,
                    getThumbnail(cursor),
                    getThumbnailFemale(cursor),
                    getEquipment(cursor),
                    isPro(cursor),
                    CursorHelper.getInt(cursor, ActivityTable.dayIdColumn),
                    getOrder(cursor),
                    activityMapper.fromCursor(cursor) as Activity
            )

}
