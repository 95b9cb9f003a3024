package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * The activities of a training, one row each: a tap opens the activity (or toggles it in SELECT
 * mode), a long press selects it, a tap on its state checks it done or undone, and in REORDER mode
 * a long press drags it.
 */
class TrainingDetailsAdapter(
    private val builder: TrainingDetailsActivityItemViewHolderBuilder,
    val linkedListeners: ActivityDiaryDayLinkedActivitiesListeners,
    val buttonListener: TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener
) : RecyclerView.Adapter<TrainingDetailsActivityItemViewHolder>() {

    var items: List<ListItem> = ArrayList()
        set(value) { field = ArrayList(value) }

    var actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
        private set

    fun clear() {
        items = ArrayList()
        notifyDataSetChanged()
    }

    /** Rebinds the rows from [first] to [last] (the visible ones) in the new mode. */
    fun setActionMode(mode: ActivityDiaryDayItem.ActionMode, first: Int, last: Int) {
        actionMode = mode
        if (first >= 0 && last >= first) notifyItemRangeChanged(first, last - first + 1)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TrainingDetailsActivityItemViewHolder.create(parent, builder.onItemClickedListener, builder.onCheckBoxChangedListener)

    override fun onBindViewHolder(holder: TrainingDetailsActivityItemViewHolder, position: Int) {
        val item = items[position] as ActivityDiaryDayItem
        holder.bind(item)
        holder.itemView.findViewById<android.view.View>(R.id.checkbox).visibility =
            if (actionMode == ActivityDiaryDayItem.ActionMode.SELECT) android.view.View.VISIBLE else android.view.View.GONE
        holder.itemView.findViewById<android.view.View>(R.id.status).setOnClickListener {
            builder.onAdvanceStateClickedListener.onAdvanceStateClicked(item)
        }
        holder.itemView.setOnLongClickListener {
            if (actionMode == ActivityDiaryDayItem.ActionMode.REORDER) builder.onMoveListener?.onStartDrag(holder)
            else builder.onLongClickedListener.setDiaryItemSelected(item)
            true
        }
    }
}
