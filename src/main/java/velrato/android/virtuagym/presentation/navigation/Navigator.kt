package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import javax.inject.Inject

/** Opens the app's screens from the current activity. */
class Navigator @Inject constructor(val activity: Activity) {

    /** Opens the progress tracker's detail of one body metric (e.g. "weight"). */
    fun navigateToBodyMetric(metric: String) {
        activity.startActivity(Intent().setClassName(activity, PROGRESS_DETAIL).putExtra(EXTRA_BODY_METRIC, metric))
    }

    companion object {
        const val PROGRESS_DETAIL = "velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity"
        const val EXTRA_BODY_METRIC = "extra_body_metric"
    }
}
