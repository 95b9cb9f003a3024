/*
 * Gives one check-in barcode page its dimension converter and its view; `view` is lateinit, so it
 * must be assigned before anything reads it.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.presenter

import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeView
import javax.inject.Inject

/** The presenter of one check-in barcode page. */
class CheckInBarcodePresenter @Inject constructor(val dimensionConverter: DimensionConverter) {
    lateinit var view: CheckInBarcodeView
}
