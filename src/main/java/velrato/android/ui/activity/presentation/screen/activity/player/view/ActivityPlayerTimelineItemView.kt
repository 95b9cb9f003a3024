package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** One activity in the player's timeline; linked activities show as sub items in it. */
class ActivityPlayerTimelineItemView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
