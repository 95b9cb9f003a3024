package velrato.android.activity_core.domain.model.planinstance

/** A scheduled run of a plan: its local row and, once synced, its server id. */
class PlanInstance {
    var remoteId: Long? = null
    /**
     * Null until stored; scheduled activities take this as their planInstanceLocalId.
     */
    var localId: Long? = null
}
