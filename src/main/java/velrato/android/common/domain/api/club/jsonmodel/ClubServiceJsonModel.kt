package velrato.android.common.domain.api.club.jsonmodel

/** One service a club offers, as the API sends it. */
class ClubServiceJsonModel
