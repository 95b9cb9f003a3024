package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.view.View

/**
 * A linked group row that can be ticked as a whole (its checkbox is shown and bound by f_2 case 22;
 * the item must be Selectable).
 */
class CanSelectLinkedActivitiesItemViewHolder(view: View) : LinkedActivitiesItemViewHolder(view) {
    /** The group's checkbox was ticked or cleared. */
    interface OnCheckBoxChangedListener {
        fun onLinkedItemChecked(item: LinkedActivitiesListItem<*>, isChecked: Boolean)
    }
}
