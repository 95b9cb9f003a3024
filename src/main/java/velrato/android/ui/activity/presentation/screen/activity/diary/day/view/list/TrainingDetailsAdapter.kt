/*
 * Turns a list of rows into two kinds of view: a group of linked activities (view type 1) and a
 * single activity row (view type 0). The adapter keeps the current action mode, and each bind
 * reads it. In SELECT mode the bind shows the checkboxes. In REORDER mode a long press starts a
 * drag through the builder's move listener, and in any other mode it selects the row. Changing the
 * mode rebinds only the range passed to setActionMode, so other rows keep their old look until
 * they are bound again.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * The activities of a training, one row each: a tap opens the activity (or toggles it in SELECT
 * mode), a long press selects it, a tap on its state checks it done or undone, and in REORDER mode
 * a long press drags it. Linked activities are one row, tapped, selected and dragged as a group.
 */
class TrainingDetailsAdapter(
    private val builder: TrainingDetailsActivityItemViewHolderBuilder,
    val linkedListeners: ActivityDiaryDayLinkedActivitiesListeners,
    val buttonListener: TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter copies the given list, so later changes to the caller's list do not reach the
     * adapter. Assigning to it does not notify RecyclerView; callers must do that, as clear does.
     */
    var items: List<ListItem> = ArrayList()
        set(value) { field = ArrayList(value) }

    /**
     * The long-press lambdas read this field when the press happens, not when the row was bound,
     * so a mode change applies to presses at once.
     */
    var actionMode = ActivityDiaryDayItem.ActionMode.DEFAULT
        private set

    fun clear() {
        items = ArrayList()
        notifyDataSetChanged()
    }

    /** Rebinds the rows from [first] to [last] (the visible ones) in the new mode. */
    fun setActionMode(mode: ActivityDiaryDayItem.ActionMode, first: Int, last: Int) {
        actionMode = mode
        // For example, first 3 and last 7 rebind 5 rows from position 3. A negative first, or a
        // last below first, skips the rebind but still keeps the new mode.
        if (first >= 0 && last >= first) notifyItemRangeChanged(first, last - first + 1)
    }

    override fun getItemCount() = items.size

    /**
     * RecyclerView uses these ids only when stable ids are turned on.
     */
    override fun getItemId(position: Int) = items[position].id

    /**
     * onCreateViewHolder and onBindViewHolder rely on this same test. Any row that is not a linked
     * group gets type 0.
     */
    override fun getItemViewType(position: Int) = if (items[position] is LinkedActivitiesDiaryDayListItem) 1 else 0

    /**
     * The click and checkbox listeners of an activity row are fixed when the holder is created.
     * The status and long-press listeners are set again on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) LinkedActivitiesItemViewHolder(parent.inflate(R.layout.view_holder_linked_activities))
        else TrainingDetailsActivityItemViewHolder.create(parent, builder.onItemClickedListener, builder.onCheckBoxChangedListener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = items[position]
        // Every row that is not a linked group must be an ActivityDiaryDayItem, or the cast below
        // throws.
        if (row is LinkedActivitiesDiaryDayListItem) return bindLinked(holder as LinkedActivitiesItemViewHolder, row)
        val item = row as ActivityDiaryDayItem
        (holder as TrainingDetailsActivityItemViewHolder).bind(item)
        // In every mode other than SELECT the box is GONE, so it takes no space.
        holder.itemView.findViewById<android.view.View>(R.id.checkbox).visibility =
            if (actionMode == ActivityDiaryDayItem.ActionMode.SELECT) android.view.View.VISIBLE else android.view.View.GONE
        // The listener is set again on each bind, so a recycled holder reports its new item rather
        // than the one it showed before.
        holder.itemView.findViewById<android.view.View>(R.id.status).setOnClickListener {
            builder.onAdvanceStateClickedListener.onAdvanceStateClicked(item)
        }
        holder.itemView.setOnLongClickListener {
            if (actionMode == ActivityDiaryDayItem.ActionMode.REORDER) builder.onMoveListener?.onStartDrag(holder)
            else builder.onLongClickedListener.setDiaryItemSelected(item)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    private fun bindLinked(holder: LinkedActivitiesItemViewHolder, row: LinkedActivitiesDiaryDayListItem) {
        holder.bind(row)
        // The callback gets the whole group together with the sub row that was tapped.
        holder.listAdapter.onRowClicked = { linkedListeners.onItemClickedListener.onLinkedItemClicked(row, it) }
        holder.itemView.setOnLongClickListener {
            if (actionMode == ActivityDiaryDayItem.ActionMode.REORDER) builder.onMoveListener?.onStartDrag(holder)
            else linkedListeners.onLongClickedListener.onLinkedItemSelected(row)
            true
        }
        holder.itemView.findViewById<CompoundButton>(R.id.linked_activities_checkbox).apply {
            visibility = if (actionMode == ActivityDiaryDayItem.ActionMode.SELECT) android.view.View.VISIBLE else android.view.View.GONE
            // The old listener must be removed before isChecked is restored. Otherwise a recycled
            // holder would report the restored state as a user change, possibly for the group it
            // showed before.
            setOnCheckedChangeListener(null)
            isChecked = row.isSelected
            setOnCheckedChangeListener { _, checked -> linkedListeners.onCheckBoxChangedListener.onLinkedItemChecked(row, checked) }
        }
    }
}
