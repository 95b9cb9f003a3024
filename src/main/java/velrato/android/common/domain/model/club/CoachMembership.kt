package velrato.android.common.domain.model.club

/** A coach's membership of a club. */
class CoachMembership
