/*
 * Loads every activity listed by local id with a blocking read while the screen is created. It
 * then feeds them to a pager of page fragments and sizes the timeline to their count. A
 * page-change listener keeps the timeline's current mark in step with the pager.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.os.Bundle
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Pages through a workout's activities (extra [ACTIVITY_IDS], their local ids in order), the timeline following the page. */
class ActivityPlayerActivity : FitnessBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_player)
        val repository = ActivityRepository().apply { activityMapper = ActivityMapper() }
        // A missing extra gives an empty list, so the timeline and the pager both have no entries.
        val activities = (intent.getLongArrayExtra(ACTIVITY_IDS) ?: LongArray(0)).map { repository.findByLocalId(it).toBlocking().value() }
        val timeline = findViewById<ActivityPlayerTimelineView>(R.id.timeline)
        timeline.setActivities(activities.size)
        val pager = findViewById<ViewPager>(R.id.pager)
        // Only the current page's fragment is resumed. The state adapter can destroy pages far
        // from the current one while keeping their saved state.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = activities.size
            // Throws if a loaded activity has no local id.
            override fun getItem(position: Int) = activities[position].let { ActivityPlayerPageFragment.newInstance(it.localId!!, it.actDefId) }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = timeline.setCurrent(position)
        })
        // ViewPager does not report the first page as selected, so the timeline is set to page 0
        // here.
        timeline.setCurrent(0)
    }

    /** What a player run gives back to its caller: the title of the content played, if any. */
    data class ActivityPlayerFlowConfig(val contentTypeActivityPlayerResult: String? = null) : java.io.Serializable

    companion object {
        const val ACTIVITY_IDS = "activity_ids"
    }
}
