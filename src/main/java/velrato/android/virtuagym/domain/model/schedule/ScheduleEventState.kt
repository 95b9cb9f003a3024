package velrato.android.virtuagym.domain.model.schedule

/** Where the user stands with a schedule event: what can be booked, cancelled or waited for. */
enum class ScheduleEventState {
    /**
     * Declaration order sets each state's ordinal, so reordering changes ordinal and compareTo.
     */
    BOOKABLE, BOOKED, BOOKED_LIMITED_CANCEL_TIME, COMPLETED, COMPLETED_WITH_HEART_RATE, FULL, IN_PROGRESS, NOT_BOOKABLE,
    NOT_CANCELABLE, NOT_ENOUGH_CREDITS, ON_WAITING_LIST_BOOKABLE, ON_WAITING_LIST_FULL, ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
    TOO_EARLY_TO_BOOK, TOO_LATE_TO_BOOK, TOO_LATE_TO_CANCEL
}
