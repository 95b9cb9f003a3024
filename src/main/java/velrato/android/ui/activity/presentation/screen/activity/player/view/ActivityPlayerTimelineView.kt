package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The activity player's timeline: a scrollable row of the workout's activities. */
class ActivityPlayerTimelineView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var useItemPosition = false
    var itemIndex = 0
    var subItemIndex = 0
    var activityIndex = 0
}
