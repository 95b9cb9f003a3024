package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of linked activities that can be selected with its checkbox. */
class CanSelectLinkedActivitiesItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    lateinit var item: Any
}
