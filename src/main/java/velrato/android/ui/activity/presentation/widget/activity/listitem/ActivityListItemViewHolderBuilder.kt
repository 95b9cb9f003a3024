/*
 * Holds the two callbacks of an activity row: a tap on the row and a change of its checkbox.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

/** The listeners an activity row reports to. */
open class ActivityListItemViewHolderBuilder {
    interface OnItemClickedListener {
        fun onActivityItemClicked(item: ActivityListItem)
    }

    interface OnCheckBoxChangedListener {
        fun onItemChanged(item: ActivityListItem, isChecked: Boolean)
    }
}
