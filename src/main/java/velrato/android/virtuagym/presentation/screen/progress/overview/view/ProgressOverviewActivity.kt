/*
 * Sets up a ViewPager with two titled pages, each a TextView showing its title, then posts a
 * deferred UI task to the pager.
 */
package velrato.android.virtuagym.presentation.screen.progress.overview.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import ui.deferred.DeferredUiRunnable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The progress overview's pages (body metrics, workouts); it opens on the second page. */
class ProgressOverviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_overview)
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = PagesAdapter(listOf(getString(R.string.progress_body_metrics), getString(R.string.progress_workouts)))
        // Posted, so it runs after the current UI work, once the pager has its adapter.
        pager.post(DeferredUiRunnable(this, 3))
    }

    private class PagesAdapter(private val titles: List<String>) : PagerAdapter() {
        override fun getCount() = titles.size
        override fun getPageTitle(position: Int) = titles[position]
        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            TextView(container.context).apply { text = titles[position]; container.addView(this) }
        /**
         * Removes the same view that instantiateItem added.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }
}
