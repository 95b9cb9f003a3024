/*
 * Binds the detail list's header row: a title and a two-tab text pager. The constructor injects
 * the colors and queues two deferred actions on the view. bind swaps the pager's pages and
 * notifies it, and TabAdapter makes one plain TextView per page.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import androidx.camera.core.impl.PostedAction
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import ui.deferred.DeferredUiRunnable
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * The workout's header row: its title, and a pager with tabs for the plan's facts and its
 * equipment (the pager and tabs are joined after layout, see PostedAction case 21; its page indicator, DeferredUiRunnable case 7).
 */
class WorkoutDetailHeaderItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor

    val tabAdapter = TabAdapter()

    init {
        // Injection comes before the posts, and View.post runs them later on the UI thread, not
        // inside this constructor.
        Injector.getViewComponent(view).inject(this)
        view.post(PostedAction(this, 21))
        view.post(DeferredUiRunnable(this, 7))
    }

    fun bind(item: WorkoutDetailHeaderItem) {
        itemView.findViewById<TextView>(R.id.title).text = item.title
        val res = itemView.resources
        // The info text gets the difficulty and goal names in lower case, with the goal's
        // underscores as spaces (A_B reads "a b"), then the duration label and activity count. The
        // equipment page shows its text as is.
        tabAdapter.pages = listOf(
            res.getString(R.string.workout_detail_info) to res.getString(R.string.workout_detail_info_text,
                item.difficulty.name.lowercase(), item.goal.name.lowercase().replace('_', ' '), item.durationLabel, item.activityCount),
            res.getString(R.string.workout_detail_equipment) to item.equipment)
        tabAdapter.notifyDataSetChanged()
    }

    /** One text page per tab: (title, text). */
    class TabAdapter : PagerAdapter() {
        var pages: List<Pair<String, String>> = emptyList()

        override fun getCount() = pages.size

        override fun getPageTitle(position: Int): CharSequence = pages[position].first

        /**
         * instantiateItem returns the TextView itself as the page key, so a view belongs to a key
         * only when it is that same object.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            TextView(container.context).apply { text = pages[position].second; container.addView(this) }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }
}
