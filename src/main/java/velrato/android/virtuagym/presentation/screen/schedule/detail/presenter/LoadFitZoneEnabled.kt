package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.domain.model.club.feature.ClubFeatureOption

suspend fun ScheduleEventDetailPresenter.loadFitZoneEnabled() {
    // Cached per presenter; the feature switches are the primary club's.
    fitZoneEnabled = clubFeatureRepository.isFeatureEnabled(ClubFeatureOption.FITZONE)
}
