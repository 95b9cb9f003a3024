package velrato.android.common.domain.api.club.jsonmodel

class ClubServiceJsonModel
