package velrato.android.virtuagym.presentation.screen.home.community.view.compose.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.deferred.DeferredUiRunnable
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The community feed's compose row: the type of post to write is picked in its spinner. */
class CommunityComposeItemDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): CommunityComposeItemViewHolder =
        CommunityComposeItemViewHolder(parent.inflate(R.layout.view_holder_community_compose)).also {
            // post queues the runnable on the UI thread, so it runs after the holder has been
            // handed back.
            it.itemView.post(DeferredUiRunnable(it, 2))
        }

    class CommunityComposeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /** The position of the picked content type. */
        var contentType = 0
    }
}
