/*
 * Rx mapping function that ignores its input, sets the item's link-to-next flag (cleared for kind
 * 0, set otherwise) and emits the same item.
 */
package activitylistitem

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import rx.functions.Func1

class LinkableItemToggleFunc (private val item: LinkableActivityListItem, private val kind: Int) : Func1<Any, Any> {
    override fun call(any: Any): Any {
        if (kind == 0) {
            item.isLinkedToNext = false
        } else {
            item.isLinkedToNext = true
        }
        return item
    }
}
