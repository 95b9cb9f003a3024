package velrato.android.common.presentation.progress.detail.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.DispatchingClickListener
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Rows of the progress detail list; a tap anywhere on a row flips its checkbox. */
class ProgressDetailListItemDelegateAdapter {
    /**
     * The row is not attached to the parent here, because the RecyclerView adds it itself.
     */
    fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_progress_detail_item, parent, false))

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Set once when the holder is created, not on each bind.
            view.setOnClickListener(DispatchingClickListener(this, 4))
        }
    }
}
