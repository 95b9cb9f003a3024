package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.camera.core.impl.PostedAction
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * A training details row: the activity's name, done or missed, and a selection checkbox. Checking
 * the box stores the state on the item and reports it to [checkBoxListener].
 */
class TrainingDetailsActivityItemViewHolder(
    itemView: View,
    private val clickListener: ActivityListItemViewHolderBuilder.OnItemClickedListener,
    private val checkBoxListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set by bind; calling onCheckBoxChanged before the first bind throws.
     */
    lateinit var item: ActivityDiaryDayItem

    fun bind(item: ActivityDiaryDayItem) {
        // Stored first, so the checkbox callback writes to the item shown now, not to the one a
        // recycled row showed before.
        this.item = item
        itemView.findViewById<TextView>(R.id.title).text = item.name
        // Only done reads as done; every other state shows missed.
        itemView.findViewById<TextView>(R.id.status).setText(if (item.done) R.string.done else R.string.missed)
        itemView.setOnClickListener { clickListener.onActivityItemClicked(item) }
        // The checkbox takes the item's state without firing its listener (PostedAction case 17), once the
        // row is laid out.
        Handler(Looper.getMainLooper()).post(PostedAction(this, 17))
    }

    /** The checkbox's change, from [CheckedChangeDispatcher] case 0. */
    fun onCheckBoxChanged(isChecked: Boolean) {
        // Stored on the item before it is reported, so the state survives a rebind of the row.
        item.isCheckBoxChecked = isChecked
        checkBoxListener.onItemChanged(item, isChecked)
    }

    companion object {
        /**
         * Every row gets the same two listeners; the row tells them apart by the item it passes.
         */
        fun create(
            parent: ViewGroup,
            clickListener: ActivityListItemViewHolderBuilder.OnItemClickedListener,
            checkBoxListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener
        ) = TrainingDetailsActivityItemViewHolder(parent.inflate(R.layout.view_holder_training_details_activity_item), clickListener, checkBoxListener)
    }
}
