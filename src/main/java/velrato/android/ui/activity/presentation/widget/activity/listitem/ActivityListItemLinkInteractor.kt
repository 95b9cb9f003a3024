/*
 * Toggles a workout activity's linked-to-next flag. The activity is loaded by the item's
 * linkedActivityId, and ActivityLinkFunc stores the new state. LinkableItemToggleFunc then applies
 * that state to the row item the Single emits.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import activitylistitem.ActivityLinkFunc
import activitylistitem.LinkableItemToggleFunc
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import javax.inject.Inject
import rx.Single

/** Links a workout activity to the next one in order, or unlinks it: stored first, then shown on the row. */
class ActivityListItemLinkInteractor @Inject constructor() {
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var activityRepository: ActivityRepository

    fun setLinked(item: LinkableActivityListItem, linked: Boolean): Single<LinkableActivityListItem> {
        // The link state goes to both funcs as an int: 1 for linked, 0 for unlinked.
        val kind = if (linked) 1 else 0
        return activityRepository.findByLocalId(item.linkedActivityId)
            .flatMap { ActivityLinkFunc(this, kind).call(it) as Single<*> }
            .map { LinkableItemToggleFunc(item, kind).call(it as Any) as LinkableActivityListItem }
    }
}
