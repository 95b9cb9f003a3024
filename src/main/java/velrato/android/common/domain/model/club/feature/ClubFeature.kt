package velrato.android.common.domain.model.club.feature

/** One feature a club has switched on. */
class ClubFeature
