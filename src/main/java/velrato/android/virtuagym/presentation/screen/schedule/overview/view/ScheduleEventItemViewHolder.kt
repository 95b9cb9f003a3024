/*
 * Holds one event row's view plus the click listener from its delegate adapter. It pulls its
 * ImageLoader from the view's injection component in init, so imageLoader is usable once the
 * constructor returns.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import javax.inject.Inject

class ScheduleEventItemViewHolder(view: View, val listener: EventItemListener) : RecyclerView.ViewHolder(view) {

    interface EventItemListener {
        fun onEventItemClicked(item: ScheduleEventItem)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        Injector.viewComponent(view).inject(this)
    }
}
