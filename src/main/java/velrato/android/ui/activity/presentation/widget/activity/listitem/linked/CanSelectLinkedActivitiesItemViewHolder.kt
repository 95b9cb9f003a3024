package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View
import androidx.camera.core.impl.PostedAction
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable

/**
 * A linked group row that can be ticked as a whole (its checkbox is shown and bound by PostedAction case 22;
 * the item must be Selectable).
 */
class CanSelectLinkedActivitiesItemViewHolder(view: View) : LinkedActivitiesItemViewHolder(view) {

    /**
     * The item must be Selectable, because a checkbox change casts it; a null or other item throws
     * there.
     */
    override fun bind(item: LinkedActivitiesListItem<out ListItem>) {
        super.bind(item)
        // This is queued after the base bind's own post, so it runs after that one. Both see the
        // item this bind set.
        view.post(PostedAction(this, 22))
    }

    /** The checkbox's change, from CheckedChangeDispatcher case 3: the group is selected or deselected. */
    fun onCheckBoxChanged(isChecked: Boolean) = (item as Selectable).run { if (isChecked) select() else deselect() }

    /** The group's checkbox was ticked or cleared. */
    interface OnCheckBoxChangedListener {
        /**
         * Reports the whole group; isChecked is the checkbox's new state.
         */
        fun onLinkedItemChecked(item: LinkedActivitiesListItem<*>, isChecked: Boolean)
    }
}
