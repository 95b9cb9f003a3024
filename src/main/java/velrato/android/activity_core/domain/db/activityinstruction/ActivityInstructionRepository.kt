package velrato.android.activity_core.domain.db.activityinstruction

/** Reads the instructions of activity definitions. */
class ActivityInstructionRepository
