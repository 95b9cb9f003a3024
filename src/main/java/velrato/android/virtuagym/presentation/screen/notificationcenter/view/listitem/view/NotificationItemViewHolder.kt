/*
 * Binds one notification row and sets its look: at construction it pulls the image loader and the
 * presenter from the injector component found through the item view. The row meets the presenter's
 * View contract with showUnread and showRead, and forwards attach events to the presenter's
 * lifecycle observer.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.LifecycleBoundViewHolder
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class NotificationItemViewHolder(view: View) : RecyclerView.ViewHolder(view), LifecycleBoundViewHolder, NotificationItemPresenter.View {

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var presenter: NotificationItemPresenter

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // Injection runs in init, so both lateinit fields are set before any override below can
        // run.
        Injector.getViewComponent(view).injectNotificationItemViewHolder(this)
    }

    /**
     * Each of showUnread and showRead sets the same three properties (opacity, circle drawable,
     * background colour), so a recycled row never keeps state from its previous binding.
     */
    override fun showUnread() {
        itemView.findViewById<RelativeLayout>(R.id.container).alpha = 1F
        itemView.findViewById<ImageView>(R.id.circle).setImageResource(R.drawable.circle_filled)
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_screen_primary))
    }

    /**
     * Half opacity (0.5), the empty circle and the secondary background mark a read row.
     */
    override fun showRead() {
        itemView.findViewById<RelativeLayout>(R.id.container).alpha = 0.5F
        itemView.findViewById<ImageView>(R.id.circle).setImageResource(R.drawable.circle_empty)
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_screen_secondary))
    }

    /**
     * Relies on presenter being injected, which init already did.
     */
    override fun onAttached() {
        presenter.lifecycleObserver.onViewAttached()
    }
}
