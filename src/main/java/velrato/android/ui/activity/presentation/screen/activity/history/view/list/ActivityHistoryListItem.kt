package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

/** A history row: the item, the period label shown above a divider, and the cached divider choice. */
class ActivityHistoryListItem(val historyItem: ActivityHistoryItem, val label: Lazy<String>) {
    /**
     * Null until the choice has been made for this row.
     */
    var showDivider: Boolean? = null
}
