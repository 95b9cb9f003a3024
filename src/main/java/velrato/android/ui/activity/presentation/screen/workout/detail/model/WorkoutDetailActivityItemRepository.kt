/*
 * Builds prefixed key strings, so a key of "12" becomes "actinst.12" or "activitydef.12".
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import javax.inject.Inject

class WorkoutDetailActivityItemRepository @Inject constructor() {
    @Inject lateinit var activityItemMapper: WorkoutDetailActivityItemMapper

    fun activityInstanceKey(key: String): String {
        return "actinst.$key"
    }

    fun activityDefinitionKey(key: String): String {
        return "activitydef.$key"
    }
}
