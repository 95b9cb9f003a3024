/*
 * Starts screens from code outside any activity by tracking, through application-wide lifecycle
 * callbacks, the activity resumed most recently and using it to launch every intent. The singleton
 * registers the callbacks once, at construction, and holds that activity weakly; the activity
 * getter throws when nothing is held. Screens of other modules are started by full class-name
 * strings, with extras keyed by the companion constants.
 */
package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.features.habits.presentation.screen.history.view.HabitsOverviewActivity

/** Moves between the app's screens, acting on the screen that was resumed last. */
@Singleton
class Navigator @Inject constructor(context: Context) {

    /**
     * Weak, so the singleton does not keep a closed screen in memory; it is empty until the first
     * resume.
     */
    private var resumed = WeakReference<Activity>(null)

    /**
     * The cast throws if the application context is not an Application.
     */
    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Only a resume replaces the reference, so a paused or stopped screen stays held until
            // another screen resumes or it is collected.
            override fun onActivityResumed(activity: Activity) { resumed = WeakReference(activity) }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    /** The screen that was resumed last. */
    val activity: Activity
        get() = resumed.get() ?: throw IllegalStateException("no screen is shown")

    /** Opens the coach home; with [clearStack] it replaces the screens opened so far. */
    fun navigateToCoachHome(clearStack: Boolean) {
        // Each read of activity reads the weak reference again and throws when no screen is held.
        val intent = Intent(activity, CoachHomeActivity::class.java)
        // NEW_TASK with CLEAR_TASK finishes the screens of the task and makes the coach home its
        // root.
        if (clearStack) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    /** Opens the progress tracker's detail of one body metric (e.g. "weight"). */
    fun navigateToBodyMetric(metric: String) {
        // The target is found by class name in the app's package; if no such activity is declared,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(Intent().setClassName(activity, PROGRESS_DETAIL).putExtra(EXTRA_BODY_METRIC, metric))
    }

    /** Opens the habits overview. */
    fun navigateToHabits() {
        activity.startActivity(Intent(activity, HabitsOverviewActivity::class.java))
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, transition: ActivityTransition) {
        activity.startActivityForResult(intent, requestCode)
        // The transition applies to the start just made on the same activity, so it must follow
        // startActivityForResult.
        activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }

    /** Closes the current screen, back to the one below it. */
    fun goBack() {
        // Unlike the other methods, this does nothing when no screen is held.
        resumed.get()?.finish()
    }

    /** Opens the challenges overview; [filter] picks the challenges shown (null: all). */
    fun navigateToChallenges(filter: Any?) {
        // The filter travels as its toString text; null puts a null extra.
        activity.startActivity(Intent().setClassName(activity, CHALLENGES).putExtra(EXTRA_FILTER, filter?.toString()))
    }

    /** Opens an activity's info (its definition [activityId]); [isFromPlan] when it is in the user's plan. */
    fun navigateToActivityInfo(activityId: String, thumbUrl: String, isFromPlan: Boolean, isEditable: Boolean, source: AnalyticsScreen) =
        activity.startActivity(Intent().setClassName(activity, ACTIVITY_INFO).putExtra(EXTRA_ID, activityId)
            .putExtra(EXTRA_THUMB_URL, thumbUrl).putExtra(EXTRA_IS_FROM_PLAN, isFromPlan).putExtra(EXTRA_SOURCE, source.name))

    /** Opens the diary (at the day of [timestamp]). */
    fun openDiary(timestamp: Timestamp) =
        activity.startActivity(Intent(activity, DiaryActivity::class.java).putExtra(EXTRA_TIMESTAMP, timestamp))

    /**
     * The transition must follow the start to apply to it.
     */
    fun navigate(intent: Intent, transition: ActivityTransition) {
        activity.startActivity(intent)
        activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }

    /** Opens [url] in the browser. */
    fun openUrl(url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))

    /**
     * The id is put as a Long, while navigateToActivityInfo puts a String under the same EXTRA_ID
     * key; each target must read its own type.
     */
    fun openUserProfile(id: Long) = activity.startActivity(Intent().setClassName(activity, USER_PROFILE).putExtra(EXTRA_ID, id))

    fun openGroupProfile(id: Long) = activity.startActivity(Intent().setClassName(activity, GROUP_PROFILE).putExtra(EXTRA_ID, id))

    /**
     * The class-name constants must equal the full names of the target activities.
     */
    companion object {
        const val CHALLENGES = "velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity"
        const val USER_PROFILE = "velrato.android.virtuagym.presentation.screen.profile.user.view.UserProfileActivity"
        const val GROUP_PROFILE = "velrato.android.virtuagym.presentation.screen.profile.group.view.GroupProfileActivity"
        const val EXTRA_FILTER = "extra_filter"
        const val EXTRA_ID = "extra_id"
        const val ACTIVITY_INFO = "velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailActivity"
        const val EXTRA_THUMB_URL = "extra_thumb_url"
        const val EXTRA_IS_FROM_PLAN = "extra_is_from_plan"
        const val EXTRA_SOURCE = "extra_source"
        const val EXTRA_TIMESTAMP = "extra_timestamp"
        const val PROGRESS_DETAIL = "velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity"
        const val EXTRA_BODY_METRIC = "extra_body_metric"
    }
}
