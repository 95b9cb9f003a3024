package velrato.android.common.domain.api.club.jsonmodel

/** One opening period of a club, as the API sends it. */
class ClubOpeningPeriodJsonModel
