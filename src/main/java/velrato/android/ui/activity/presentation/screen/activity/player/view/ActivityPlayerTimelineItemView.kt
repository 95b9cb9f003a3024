package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** One item of the player's timeline: an activity, or linked activities side by side as its sub items. */
class ActivityPlayerTimelineItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
