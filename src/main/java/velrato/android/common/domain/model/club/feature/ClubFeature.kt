package velrato.android.common.domain.model.club.feature

class ClubFeature
