package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration

/** One activity of a user's workout: a row of the actinst table, known to the server by its remote id once synced. */
class Activity : java.io.Serializable {
    /**
     * Null until the row is inserted, which fills it.
     */
    var localId: Long? = null
    var remoteId: Long? = null
    var actDefId: Long = 0
    var userId: Long = 0
    var order: Int = 0
    var done: Boolean = false
    var kcal: Double = 0.0
    var dirty: Boolean = false
    var deleted: Boolean = false
    /**
     * Both timestamps default to the moment the object is created.
     */
    var timestamp: Timestamp = Timestamp.now()
    var modified: Timestamp = Timestamp.now()
    var setType: SetType = SetType.REPS
    var isEnabled: Boolean = true
    var planInstanceId: Long? = null
    var planInstanceLocalId: Long? = null
    var planDefinitionLocalId: Long? = null
    var dayId: Int? = null
    var eventId: String? = null
    var linkedToNextInOrder: Boolean = false
    /** How long it takes, in seconds. */
    var duration: Long = 0
    /** Ticked in a list (not stored). */
    var isChecked: Boolean = false

    /** A plan definition's recipe row: in a plan but not scheduled on a day (its timestamp is NULL). */
    val isPlanRecipe: Boolean
        get() = planDefinitionLocalId != null && planInstanceLocalId == null && planInstanceId == null

    /** A locked activity (e.g. set by a coach) keeps its sets. */
    var isLocked: Boolean = false
    val sets: MutableList<StrengthSet> = mutableListOf()

    /**
     * Gives null instead of throwing for an index out of range.
     */
    fun getStrengthSet(index: Int): StrengthSet? = sets.getOrNull(index)

    /** After the sets changed: every set counts like the activity, and the change is sent on the next sync. */
    fun recalculate() {
        // Every set takes the activity's set type, overwriting its own.
        sets.forEach { it.setType = setType }
        markDirty()
    }

    /** A changed activity is sent to the server on the next sync. */
    fun markDirty() {
        dirty = true
        // Each change stamps modified with the current time.
        modified = Timestamp.now()
    }

    fun setDuration(duration: Duration) {
        this.duration = duration.seconds
    }
}
