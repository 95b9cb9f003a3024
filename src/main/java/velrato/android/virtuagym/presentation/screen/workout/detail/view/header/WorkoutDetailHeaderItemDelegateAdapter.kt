package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import ui.deferred.DeferredUiRunnable
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Minimal for DeferredUiRunnable case 7 (issue 16 writes it fully): the workout detail header's pages and their indicator. */
class WorkoutDetailHeaderItemDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup, tabAdapter: PagerAdapter): ViewHolder =
        ViewHolder(parent.inflate(R.layout.view_holder_workout_detail_header), tabAdapter, PrimaryColor(parent.context.applicationContext)).also {
            it.itemView.post(DeferredUiRunnable(it, 7))
        }

    class ViewHolder(view: View, val tabAdapter: PagerAdapter, val primaryColor: PrimaryColor) : RecyclerView.ViewHolder(view)
}
