/*
 * Holds shared state for the heart rate graph page and has no logic of its own: the fragment sets
 * view and age, toggles isRunning from session bus events, and puts its bus subscriptions into
 * subscriptions, clearing them on pause.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager.graph.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.virtuagym.presentation.screen.heartrate.measure.HeartRateMeasureBus
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class HeartRateGraphPagePresenter @Inject constructor() : Presenter() {
    interface View {
        fun showEntries(entries: List<GraphEntry>)
        fun showMinValue(min: Int)
        fun showMaxValue(max: Int)
    }

    @Inject lateinit var bus: HeartRateMeasureBus
    @Inject lateinit var userDetails: UserDetails
    val subscriptions = CompositeSubscription()

    var view: View? = null
    var age: Int = 0
    private var minHeartRate: Int = Integer.MAX_VALUE
    var isRunning: Boolean = false

}
