/*
 * Turns one row of an activity cursor into a WorkoutDetailActivityItem. It first maps the row to
 * an Activity, then reads the type and the met column. Calories are computed from the user's
 * weight and the activity's duration through the calorie calculator's accessors. The other display
 * fields come from the ActivityItemMapper getters and CursorHelper. An unknown type string is
 * rethrown as InvalidCursorException, so callers get one error type for rows they cannot map.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * Mapper that takes a cursor and converts it to a list item object
 */
class WorkoutDetailActivityItemMapper @Inject constructor() : ActivityItemMapper(), Mapper.CursorMapper {
    @Inject lateinit var activityMapper: ActivityMapper

    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    override fun fromCursor(cursor: Cursor): Any {
        // The cast requires activityMapper to return an Activity for this row. The same Activity
        // drives the duration lookup and is stored in the item.
        val activity = activityMapper.fromCursor(cursor) as Activity
        try {
            val activityType = Type.fromString(getActivityType(cursor))

            val met = CursorHelper.getFloat(cursor, "met")
            // The user weight is read again for every row mapped.
            val userWeight = activityCalorieCalculator.userWeightAccessor.getUserWeight()
            val weight = activityCalorieCalculator.weightConverter.toWeight(userWeight)
            // The duration depends on both the row's Activity and its type, so it is computed only
            // after both are read.
            val duration = activityCalorieCalculator.userDurationAccessor.getUserDuration(activity,
                activityType, false)
            // Calories come from the weight value, the duration in seconds and met, and are stored
            // on the item as an Int.
            val calories = activityCalorieCalculator.calculate(weight.value, duration.seconds, met)

            val activityItemId = getActivityItemId(cursor)
            val activityTimestamp = getActivityTimestamp(cursor)
            val activityName = getName(cursor)
            // Every item gets the same default icon, whatever the row holds.
            val activityIcon = R.drawable.ic_activity_default
            val activitySubTitle = getActivitySubtitle(cursor)
            val activityDescription = getActivityDescription(cursor)
            val activityNote = getActivityNote(cursor)
            val activityDone = getActivityDone(cursor)
            // The day id is passed as the item's position argument.
            val activityDayId = CursorHelper.getInt(cursor, ActivityTable.dayIdColumn)
            val primaryMuscleKeys = CursorHelper.getStringList(cursor, "musc_prim_keys")
            val secondaryMuscleKeys = CursorHelper.getStringList(cursor, "musc_sec_keys")

            return WorkoutDetailActivityItem(activityItemId, activityTimestamp, activityName, activityIcon,
                activitySubTitle, activityDescription, activityNote, activityDone, activityDayId,
                primaryMuscleKeys, secondaryMuscleKeys, activityType, calories,
                activity)
        } catch (e: Type.UnknownActivityDefinitionType) {
            // Only the unknown-type error is wrapped. Other exceptions from the cursor getters
            // pass through unchanged.
            throw InvalidCursorException(e)
        }

    }
}
