/*
 * Shows the live heart rate graph page and drives its presenter directly. onCreateView inflates
 * the layout, injects the presenter and pads the root by the status bar height. onViewCreated then
 * hands the presenter this view and the user's age. From onResume to onPause the fragment listens
 * on the measure bus: session start and pause events flip presenter.isRunning, and heart rate
 * lists become graph entries only while it is true. The View methods write entries and widened
 * axis bounds into the HeartRateGraphView.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateGraphView
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter.HeartRateGraphPagePresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class HeartRateGraphPageFragment : Fragment(), HeartRateGraphPagePresenter.View {

    @Inject lateinit var presenter: HeartRateGraphPagePresenter

    override fun showEntries(entries: List<GraphEntry>) {
        (view?.findViewById<View>(R.id.graph) as HeartRateGraphView).setEntries(entries)
    }

    override fun showMinValue(min: Int) {
        (view?.findViewById<View>(R.id.graph) as HeartRateGraphView).axisRight.setAxisMinValue(min.toFloat() - 10)
    }

    override fun showMaxValue(max: Int) {
        (view?.findViewById<View>(R.id.graph) as HeartRateGraphView).axisRight.setAxisMaxValue(max.toFloat() + 10)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_heart_rate_graph_page, container, false)
        Injector.provideFragmentComponent(this).inject(this)

        // Keeps the content below the status bar
        val root = view.findViewById<RelativeLayout>(R.id.root)
        if (root != null) {
            // Looks up the platform dimen by name at runtime; when it is missing the id is 0 and
            // no extra padding is added. Any top padding from the layout is kept and the status
            // bar height is added on top of it.
            val statusBarHeightResId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = if (statusBarHeightResId > 0) resources.getDimensionPixelSize(statusBarHeightResId) else 0
            root.setPadding(root.paddingLeft, root.paddingTop + statusBarHeight, root.paddingRight, root.paddingBottom)
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes everything but leaves the CompositeSubscription usable, so onResume
        // can add fresh subscriptions on every resume.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscriptions.add(presenter.bus.subscribe(HeartRateMeasureBus.sessionStartedObservable) {
            presenter.isRunning = true
        })
        presenter.subscriptions.add(presenter.bus.subscribe(HeartRateMeasureBus.sessionPausedObservable) {
            presenter.isRunning = false
        })
        presenter.subscriptions.add(presenter.bus.subscribe(HeartRateMeasureBus.heartRateValuesChangedObservable) { heartRates: List<HeartRate> ->
            if (presenter.isRunning) {
                // X is milliseconds since the first sample in the list and Y is the value:
                // timestamps 1000, 1500 and 3000 give x 0, 500 and 2000, and an empty list maps to
                // no entries.
                val entries = heartRates.map { GraphEntry((it.timestamp.millis - heartRates[0].timestamp.millis).toFloat(), it.value.toFloat()) }
                presenter.view?.showEntries(entries)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before onResume, so view is set before any bus event can reach showEntries.
        presenter.view = this
        presenter.age = presenter.userDetails.getAge()
    }
}
