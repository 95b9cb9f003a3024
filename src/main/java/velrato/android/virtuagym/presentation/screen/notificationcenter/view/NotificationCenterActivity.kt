/*
 * Shows the stored notifications in a list. onCreate launches a main-scope coroutine that loads
 * them from a new NotificationRepository and only then sets the adapter, so the list stays empty
 * until loading ends. Each row's presenter gets its view and item when the row is bound.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_notification_center.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.model.NotificationItem
import velrato.android.virtuagym.presentation.screen.notificationcenter.model.NotificationRepository
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Lists the stored notifications, unread ones full and read ones dimmed. */
class NotificationCenterActivity : BaseActivity() {

    /**
     * A main-thread scope owned by the activity and cancelled in onDestroy.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_center)
        toolbar.setTitle(R.string.notification_center)
        displayBackArrow(toolbar)
        list.layoutManager = LinearLayoutManager(this)
        // The adapter is set inside the coroutine, after the suspend call returns.
        scope.launch { list.adapter = Adapter(NotificationRepository().getNotifications()) }
    }

    override fun onDestroy() {
        // Cancels any load that has not finished when the screen goes away.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Holds a fixed list; showing changes needs a new adapter.
     */
    class Adapter(private val items: List<NotificationItem>) : RecyclerView.Adapter<NotificationItemViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            NotificationItemViewHolder(parent.inflate(R.layout.view_holder_notification_item))

        override fun onBindViewHolder(holder: NotificationItemViewHolder, position: Int) {
            // Set on every bind, so a recycled holder's presenter points at the new row's item.
            holder.presenter.view = holder
            holder.presenter.item = items[position]
            holder.itemView.findViewById<TextView>(R.id.message).text = items[position].message
        }

        /**
         * Called each time a row is attached to the window, which is after it was bound.
         */
        override fun onViewAttachedToWindow(holder: NotificationItemViewHolder) = holder.onAttached()
    }
}
