package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model.CheckInBarcodeCreateInteractor
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInBarcodeCreateView

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Saves a user-entered check-in barcode and leaves the create screen once the insert completes.
 */
class CheckInBarcodeCreatePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var checkInBarcodeCreateInteractor: CheckInBarcodeCreateInteractor
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: CheckInBarcodeCreateView

    val subscriptions = CompositeSubscription()

    /**
     * The barcode is inserted as a one-element list; errors are only logged, so on failure the
     * screen stays open. The next sync sends it to the server.
     */
    fun saveBarcode(barcode: CheckInBarcode) {
        // An empty or unencodable code shows its error on the id field and is not stored
        val error = checkInBarcodeCreateInteractor.validate(barcode)
        view.showIdError(error)
        if (error != null) return

        // Insert on the io scheduler, handle the result on the main thread
        val subscription = InsertCheckInBarcodes(listOf(barcode)).toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ closeCreateView()}, OnErrorLogException())

        // Kept in subscriptions so the hosting activity can drop it on pause; a pause before
        // completion means goBack never runs.
        subscriptions.add(subscription)
    }

    private fun closeCreateView() {
        navigator.goBack()
    }
}
