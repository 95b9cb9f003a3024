/*
 * Inflates the metrics page and makes its whole root view clickable.
 */
package velrato.android.common.presentation.progress.overview.metrics.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.click.DispatchingClickListener
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The progress overview's metrics page; tapping its header opens the content type selector. */
class ProgressMetricsFragment : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_progress_metrics, container, false).apply {
            // Inside apply, this is the view, so the fragment is named explicitly as the
            // listener's target.
            setOnClickListener(DispatchingClickListener(this@ProgressMetricsFragment, 5))
        }
}
