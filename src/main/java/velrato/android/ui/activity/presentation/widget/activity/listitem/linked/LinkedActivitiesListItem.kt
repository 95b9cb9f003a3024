package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import velrato.android.common.presentation.adapter.ListItem

/** A run of linked activity rows shown as one row; it takes the first activity's id. */
open class LinkedActivitiesListItem<T : ListItem>(val activities: List<T>) : ListItem {
    /**
     * activities must not be empty: the id comes from the first entry, and an empty list throws
     * IndexOutOfBoundsException.
     */
    override val id: Long
        get() = activities[0].id

    override val layoutID: Int
        get() = LAYOUT_ID

    companion object {
        /**
         * The layoutID that every linked group row shares.
         */
        const val LAYOUT_ID = 2
    }
}
