package velrato.android.ui.activity.presentation.screen.activity.player.view

import androidx.camera.core.impl.PostedAction
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The player's row of activities, scrolled so the current one sits one item from the left edge. */
class ActivityPlayerTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** With linked activities the position is an item and a sub item; otherwise the activity's index. */
    var useItemPosition = false
    var itemIndex = 0
    var subItemIndex = 0
    var activityIndex = 0

    init {
        inflate(R.layout.view_activity_player_timeline, true)
    }

    /**
     * No stored field: the view is found again on each access, and it exists only once init has
     * inflated the layout.
     */
    private val list get() = findViewById<LinearLayout>(R.id.activity_list)

    /** One item per activity, numbered from 1. */
    fun setActivities(count: Int) {
        // Cleared first, so calling again replaces the items instead of adding to them.
        list.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.timeline_item_size)
        repeat(count) { i ->
            list.addView(ActivityPlayerTimelineItemView(context).apply {
                // Labels count from 1, so the first activity shows "1". Each label is a size ×
                // size square.
                addView(TextView(context).apply { text = (i + 1).toString(); gravity = Gravity.CENTER }, size, size)
            })
        }
    }

    /** Marks the activity at [index] as current and scrolls to it once laid out. */
    fun setCurrent(index: Int) {
        activityIndex = index
        // An index outside the items selects nothing and leaves every item unselected.
        for (i in 0 until list.childCount) list.getChildAt(i).isSelected = i == index
        // The scroll is posted so it runs after layout. An index at or past the item count posts
        // nothing.
        if (index < list.childCount) post(PostedAction(this, 20))
    }
}
