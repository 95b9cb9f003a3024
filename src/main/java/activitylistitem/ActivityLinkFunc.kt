package activitylistitem

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import rx.functions.Func1

class ActivityLinkFunc(
            private val interactor: ActivityListItemLinkInteractor,
            private val kind: Int
) : Func1<Any, Any>  {

    /**
     * Kind 0 unlinks the activity from the next in order and any other kind links it; both mark it
     * dirty before mapping.
     */
    override fun call(any: Any): Any {
        when (kind) {
            0 -> {
                val activity1 = any as Activity
                activity1.linkedToNextInOrder = false
                // Marking dirty flags the changed link state on the activity before it is mapped.
                activity1.markDirty()
                return interactor.activityDataMapper.map(activity1)
            }
            else -> {
                val activity2 = any as Activity
                activity2.linkedToNextInOrder = true
                activity2.markDirty()
                return interactor.activityDataMapper.map(activity2)
            }
        }
    }
}
