/*
 * Fills in a plan definition's equipment text, equipment keys and total duration from an equipment
 * lookup result and a map of activity definition types, then returns that same instance. As an
 * RxJava Func2, it runs when both inputs are supplied, and it changes the plan definition passed
 * to the constructor rather than building a new one.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.text.TextUtils
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import rx.functions.Func2

class PlanDefinitionMerger(
        private val planDefinition: PlanDefinition,
        private val workoutEditorModel: WorkoutEditorModel,
        private val activities: List<Activity>
) : Func2<PlanDefinitionEquipmentRepository.Result, Map<Long, Type>, PlanDefinition> {

    override fun call(
        equipmentResult: PlanDefinitionEquipmentRepository.Result,
        typeMap: Map<Long, Type>): PlanDefinition {
        val equipmentNames = equipmentResult.equipmentNames
        // A null or empty name list clears the equipment text instead of storing an empty string;
        // otherwise the names are comma-joined, so [Mat, Rope] gives "Mat, Rope".
        if (equipmentNames == null || equipmentNames.isEmpty()) {
            planDefinition.equipment = null
        }
        else {
            planDefinition.equipment = TextUtils.join(", ", equipmentNames)
        }

        planDefinition.markChanged()

        planDefinition.equipmentKeys = equipmentResult.equipmentKeys
        planDefinition.markChanged()

        val typeMapCopy = typeMap.toMutableMap()
        var totalSeconds = 0L

        // Each activity whose definition id has no entry in the type map adds nothing to the
        // total, and every other activity adds its calculated duration as a Long number of
        // seconds.
        for (activity in activities) {
            val type = typeMapCopy[activity.actDefId]
            type?.let {
                totalSeconds += workoutEditorModel.activityDurationCalculator.calculate(activity, type, true).inSeconds().toLong()
            }
        }

        // The summed seconds are wrapped in a Duration and read back as seconds for the plan's
        // stored duration.
        val totalDuration = Duration(totalSeconds, TimeUnit.SECONDS)
        planDefinition.durationSeconds = totalDuration.inSeconds()
        planDefinition.markChanged()
        return planDefinition
    }
}
