package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import rx.functions.Func1

/**
 * Makes the day's activity from a plan's recipe activity: same definition and values, stamped with
 * the day, ordered after the day's existing activities, with its calories for the user's weight.
 */
class CreateActivityForDay(private val operation: CreatePlannedActivitiesForDay, private val nextOrder: Int) : Func1<ActivityInfo, Activity> {
    override fun call(info: ActivityInfo): Activity {
        // Throws when the info carries no activity.
        val recipe = info.activity!!
        return Activity().apply {
            actDefId = recipe.actDefId
            userId = operation.userDetails.getUserId()
            // Recipe orders counted from 1 follow the day's last one: nextOrder 4 and recipe order
            // 2 give 5.
            order = nextOrder + recipe.order - 1
            setType = recipe.setType
            duration = recipe.duration
            dayId = recipe.dayId
            planDefinitionLocalId = recipe.planDefinitionLocalId
            linkedToNextInOrder = recipe.linkedToNextInOrder
            timestamp = operation.day
            // The calorie estimate always uses DEFAULT_MET, the user's weight in kilograms and the
            // recipe's duration.
            kcal = operation.activityCalorieCalculator.calculate(operation.userWeight.kilograms, recipe.duration, DEFAULT_MET).toDouble()
            // Dirty, so the new activity is sent on the next sync. Its local id stays null until
            // it is inserted.
            markDirty()
        }
    }

    companion object {
        /** The MET of moderate exercise, for recipes whose definition gives none. */
        const val DEFAULT_MET = 5f
    }
}
