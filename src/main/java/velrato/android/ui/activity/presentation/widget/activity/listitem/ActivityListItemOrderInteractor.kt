package velrato.android.ui.activity.presentation.widget.activity.listitem

import activitylistitem.ActivityOrderFunc
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import javax.inject.Inject
import rx.Single

/** Moves a workout activity to another place in its day: the new order is stored and sent on the next sync. */
class ActivityListItemOrderInteractor @Inject constructor() {
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityRepository: ActivityRepository

    /**
     * ActivityOrderFunc runs only once the lookup has succeeded. A failed lookup fails the
     * returned Single.
     */
    fun setOrder(activityLocalId: Long, order: Int): Single<*> =
        activityRepository.findByLocalId(activityLocalId).flatMap { ActivityOrderFunc(order, this).call(it) as Single<*> }
}
