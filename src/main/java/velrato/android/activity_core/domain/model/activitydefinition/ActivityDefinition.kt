package velrato.android.activity_core.domain.model.activitydefinition

/** An exercise: the general ones, the user's own (with userId) and the club's (with clubId). */
class ActivityDefinition(val remoteId: Long, val name: String, val type: Int, val clubId: Long?, val userId: Long?,
    val supportsOneRepMax: Boolean = false, val met: Float = 0f, val equipment: String? = null,
    val primaryMuscleKeys: List<String> = emptyList(), val secondaryMuscleKeys: List<String> = emptyList()) : java.io.Serializable
