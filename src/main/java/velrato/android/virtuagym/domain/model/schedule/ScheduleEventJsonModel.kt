package velrato.android.virtuagym.domain.model.schedule

/**
 * Has no members, so every instance is alike.
 */
class ScheduleEventJsonModel
