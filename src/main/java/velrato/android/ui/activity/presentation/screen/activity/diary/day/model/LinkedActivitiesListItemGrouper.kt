package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import javax.inject.Inject

/** Joins each run of rows linked to their next one (and that next one) into one row made by [create]. */
class LinkedActivitiesListItemGrouper @Inject constructor() {
    /**
     * Rows that are not linkable always end a run. Example: A(linked), B, C gives [create(A, B),
     * C].
     */
    fun group(items: List<ListItem>, create: (List<ListItem>) -> ListItem): List<ListItem> {
        val result = ArrayList<ListItem>()
        var run = ArrayList<ListItem>()
        for (item in items) {
            run.add(item)
            if ((item as? LinkableActivityListItem)?.isLinkedToNext != true) {
                result.add(if (run.size > 1) create(run) else run[0])
                run = ArrayList()
            }
        }
        // A last row still marked linked to next ends the list; its run is closed here instead of
        // dropped.
        if (run.isNotEmpty()) result.add(if (run.size > 1) create(run) else run[0])
        return result
    }
}
