package velrato.android.activity_core.domain.model.activityeditabledata

import java.io.Serializable

/** The values of an activity that its editor changes. */
class ActivityEditableData : Serializable
