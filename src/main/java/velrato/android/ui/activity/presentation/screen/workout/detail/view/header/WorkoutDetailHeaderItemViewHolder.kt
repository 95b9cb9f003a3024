package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import velrato.android.common.domain.branding.AccentColor

/** The workout detail's header row, with its tabbed pager. */
class WorkoutDetailHeaderItemViewHolder(
    itemView: View,
    val tabAdapter: PagerAdapter,
    val accentColor: AccentColor
) : RecyclerView.ViewHolder(itemView)
