/*
 * Sets up a pager whose pages are plain text views of the tab titles. It shows three tabs when the
 * team-challenge extra is true, and otherwise two. After the tab layout is laid out, it posts a
 * PostedAction.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.impl.PostedAction
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/**
 * A challenge's detail in tabs: its info and its ranking, and for a team challenge its teams too.
 * The tabs get their icons once the pager is laid out.
 */
class ChallengeDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_detail)
        // take(2) keeps info and ranking and drops teams; a missing extra counts as false.
        val titles = if (intent.getBooleanExtra(EXTRA_TEAM_CHALLENGE, false)) TAB_TITLES else TAB_TITLES.take(2)
        findViewById<ViewPager>(R.id.pager).adapter = object : PagerAdapter() {
            override fun getCount() = titles.size
            // The page object is the view itself, so the views are compared by identity.
            override fun isViewFromObject(view: View, page: Any) = view === page
            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
            // Adds the view to the container and returns it as the page's key.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                TextView(container.context).apply { setText(titles[position]); container.addView(this) }
            // Removes the same view that instantiateItem added.
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
        }
        findViewById<View>(R.id.tab_layout).post(PostedAction(this, 26))
    }

    companion object {
        const val EXTRA_TEAM_CHALLENGE = "extra_team_challenge"

        /**
         * The order must match tabResources, index by index: info, ranking, teams.
         */
        private val TAB_TITLES = listOf(R.string.challenge_info, R.string.challenge_ranking, R.string.challenge_teams)

        /** The tab icons: info, ranking, teams. */
        val tabResources = intArrayOf(R.drawable.ic_challenge_info, R.drawable.ic_challenge_ranking, R.drawable.ic_challenge_teams)
    }
}
