/*
 * Rx mapping function with two modes, chosen by which constructor is used. Kind 0 writes the
 * stored order onto an Activity, marks it dirty and maps it through the order interactor's data
 * mapper. Kind 1 passes the stored result and the incoming profile to
 * UserProfileRetrieveInteractor.handleUserProfile.
 */
package activitylistitem

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import rx.functions.Func1

class ActivityOrderFunc : Func1<Any?, Any?>{

    private val kind:Int
    private val value: Int
    /**
     * Typed as Any because it holds either interactor; call casts it back according to kind.
     */
    private val interactor: Any

    //kind 0
    internal constructor(order: Int, orderUpdateInteractor: ActivityListItemOrderInteractor){
        kind = 0
        value = order
        interactor = orderUpdateInteractor
    }

    //kind 1
    internal constructor(retrieveInteractor: UserProfileRetrieveInteractor, result: Int){
        kind = 1
        value = result
        interactor = retrieveInteractor
    }

    override fun call(any: Any?): Any? {
        return when (kind) {
            (0) -> {
                val orderInteractor = interactor as ActivityListItemOrderInteractor
                val activity = any as Activity
                // Overwrites any existing order with the value given at construction.
                activity.order = value
                activity.markDirty()
                orderInteractor.activityDataMapper.map(activity)
            }
            else -> UserProfileRetrieveInteractor.handleUserProfile(interactor as UserProfileRetrieveInteractor, value, any as UserProfile?)
        }
    }
}
