package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity

/** An activity with what is shown about it. */
class ActivityInfo(val activity: Activity?) : java.io.Serializable
