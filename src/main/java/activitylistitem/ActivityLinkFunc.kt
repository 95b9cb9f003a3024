/*
 * Rx mapping function that sets an Activity's link-to-next flag, marks it dirty and returns the
 * interactor's data mapper output for it. Kind 0 clears the flag and any other kind sets it.
 */
package activitylistitem

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import rx.functions.Func1

class ActivityLinkFunc(
            private val interactor: ActivityListItemLinkInteractor,
            private val kind: Int
) : Func1<Any, Any>  {

    override fun call(any: Any): Any {
        when (kind) {
            0 -> {
                // Throws ClassCastException if the input is not an Activity.
                val activity = any as Activity
                activity.linkedToNextInOrder = false
                activity.markDirty()
                return interactor.activityDataMapper.map(activity)
            }
            else -> {
                val activity = any as Activity
                activity.linkedToNextInOrder = true
                activity.markDirty()
                return interactor.activityDataMapper.map(activity)
            }
        }
    }
}
