package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listeners.CheckedChangeDispatcher
import velrato.android.common.extensions.inflate
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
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

    lateinit var item: ActivityDiaryDayItem

    private val checkBox: BrandAwareCheckBox = itemView.findViewById(androidx.appcompat.R.id.checkbox)

    fun bind(item: ActivityDiaryDayItem) {
        this.item = item
        itemView.findViewById<TextView>(R.id.title).text = item.name
        itemView.findViewById<TextView>(R.id.status).setText(if (item.done) R.string.done else R.string.missed)
        itemView.setOnClickListener { clickListener.onActivityItemClicked(item) }
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isCheckBoxChecked
        checkBox.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 0))
    }

    /** The checkbox's change, from [CheckedChangeDispatcher] case 0. */
    fun onCheckBoxChanged(isChecked: Boolean) {
        item.isCheckBoxChecked = isChecked
        checkBoxListener.onItemChanged(item, isChecked)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            clickListener: ActivityListItemViewHolderBuilder.OnItemClickedListener,
            checkBoxListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener
        ) = TrainingDetailsActivityItemViewHolder(parent.inflate(R.layout.view_holder_training_details_activity_item), clickListener, checkBoxListener)
    }
}
