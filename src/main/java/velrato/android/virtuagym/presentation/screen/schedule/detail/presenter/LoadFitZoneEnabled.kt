package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.domain.model.club.feature.ClubFeatureOption

suspend fun ScheduleEventDetailPresenter.loadFitZoneEnabled() {
    // Cached per presenter for the club currently shown by the view.
    fitZoneEnabled = clubFeatureRepository.isFeatureEnabled(view.getClubId(), ClubFeatureOption.FITZONE)
}
