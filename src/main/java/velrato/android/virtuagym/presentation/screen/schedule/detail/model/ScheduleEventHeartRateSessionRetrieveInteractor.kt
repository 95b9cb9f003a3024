package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import android.app.Activity

import javax.inject.Inject

class ScheduleEventHeartRateSessionRetrieveInteractor @Inject constructor() {

    /**
     * Filled by field injection after construction, so reading it before the injector runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activity: Activity
}
