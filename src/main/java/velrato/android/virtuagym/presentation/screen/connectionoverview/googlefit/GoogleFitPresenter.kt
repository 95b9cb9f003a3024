package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit

import android.app.Activity
import rx.subscriptions.CompositeSubscription
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** The Google Fit part of the devices screen. */
class GoogleFitPresenter @Inject constructor(val model: GoogleFitInteractor) {
    lateinit var view: ConnectionOverviewPresenter.View
    val subscriptions = CompositeSubscription()

    /** Asks for access on the screen (the view is the activity); the list shows the outcome. */
    fun enableGoogleFit() {
        // Each call replaces the listener, so only the latest request's outcome reaches the view.
        model.listener = object : GoogleFitInteractor.Listener {
            override fun onConnected() = view.refreshDevices()

            override fun onCancelled() = view.showMessageDialog(R.string.google_fit, R.string.google_fit_not_connected)
        }
        // Throws ClassCastException unless the view is an Activity.
        model.connect(view as Activity)
    }
}
