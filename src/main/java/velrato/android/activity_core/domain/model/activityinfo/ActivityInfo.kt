package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition

/** An activity with what is shown about it. */
class ActivityInfo(val activity: Activity?, val definition: ActivityDefinition? = null) : java.io.Serializable
