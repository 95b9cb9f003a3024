package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition

/** An activity with what is shown about it: its definition, the estimated one-rep max and whether a plan holds it. */
class ActivityInfo(val activity: Activity?, val definition: ActivityDefinition) : java.io.Serializable {
    /**
     * Set after construction; null means no one-rep max is known.
     */
    var oneRepMaxSet: StrengthSet? = null
    var isFromPlan: Boolean = false
}
