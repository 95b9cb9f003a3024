package diary

import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter

/**
 * Kind 0 prepends, kind 1 replaces all items, and any other kind inserts before the last item.
 */
class DiaryItemsUpdater(private val activity: DiaryActivity, private val items: List<Any>, private val kind: Int) : Runnable {
    override fun run() {
        var adapter: DiaryAdapter?
        if (kind == 0) {
            adapter = activity.adapter
            adapter.items.addAll(0, this.items)
            adapter.notifyItemRangeInserted(0, this.items.size)
            return
        }

        if (kind == 1) {
            activity.adapter.setItems(this.items)
        } else {
            adapter = activity.adapter
            val items = adapter.items
            // Inserting at size - 1 keeps the final row last; with 5 items the new ones start at
            // index 4. An empty list inserts at 0.
            val insertPosition = (items.size - 1).coerceAtLeast(0)
            items.addAll(insertPosition, this.items)
            adapter.notifyItemRangeInserted(insertPosition, this.items.size)
        }
    }
}
