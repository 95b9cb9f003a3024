/*
 * Picks the read or unread look for one notification row from the item's flag when the row's view
 * is attached.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.model.NotificationItem
import javax.inject.Inject

/** Shows one notification row as read or unread once the row is attached. */
class NotificationItemPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showRead()
        fun showUnread()
    }

    /**
     * Both view and item must be set before onViewAttached, or the lateinit access throws.
     */
    lateinit var view: View
    lateinit var item: NotificationItem

    val lifecycleObserver = LifecycleObserver()

    inner class LifecycleObserver {
        fun onViewAttached() = if (item.isRead) view.showRead() else view.showUnread()
    }
}
