package velrato.android.common.domain.model.club

class CoachMembership
