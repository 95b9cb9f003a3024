package velrato.android.activity_core.domain.model.activityeditabledata

import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import java.io.Serializable

/** The values of an activity that its editor changes: which stored activity (local id, 0 for a new one) and its sets. */
data class ActivityEditableData(val activityLocalId: Long = 0L, val actDefId: Long = 0L, val sets: List<StrengthSet> = emptyList()) : Serializable
