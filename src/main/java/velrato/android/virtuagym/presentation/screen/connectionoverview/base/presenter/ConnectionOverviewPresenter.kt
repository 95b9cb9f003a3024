/*
 * Builds the devices screen's list. It makes one ZallaFenConnectionListItem for each
 * ZallaFenDevice.Model constant, in declaration order, followed by a single Google Fit row read
 * from the Google Fit presenter's model. Its view extends the ZallaFen presenter's view, so one
 * screen serves both parts. Each row reads its connected state and subtitle once when created, so
 * changes show only after loadConnections builds the list again.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter

import android.content.Context
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoServiceBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.GoogleFitPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model.ZallaFenConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.presenter.ZallaFenConnectionOverviewPresenter
import javax.inject.Inject

/** The devices screen: the ZallaFen monitors and scales and Google Fit, each connected or not. */
class ConnectionOverviewPresenter @Inject constructor(
    val context: Context,
    val zallaFenPresenter: ZallaFenConnectionOverviewPresenter,
    val googleFitPresenter: GoogleFitPresenter,
    val zallaFenBus: ZallaFenBus,
    val zallaFenGoServiceBus: ZallaFenGoServiceBus,
    val analyticsInteractor: FirebaseAnalyticsInteractor
) {
    lateinit var view: View
    val subscriptions = CompositeSubscription()

    /** Shows every monitor model, then Google Fit. */
    fun loadConnections() {
        // For example, with three models the list is three device rows followed by the Google Fit
        // row as the fourth and last.
        view.showItems(ZallaFenDevice.Model.values().map { ZallaFenConnectionListItem(context, ZallaFenDevice(it)) } +
            GoogleFitConnectionListItem(context, googleFitPresenter.model))
    }

    interface View : ZallaFenConnectionOverviewPresenter.View {
        fun showItems(items: List<ListItem>)
        fun showErrorDialog(titleResId: Int, messageResId: Int)
    }
}
