package velrato.android.common.presentation.screen.pro.features.presenter

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/** The pro features screen: it can be closed, or lead to the plans. */
class ProFeaturesPresenter @Inject constructor() : Presenter() {
    interface View {
        fun finish()
        fun openPurchase()
    }

    /**
     * The host sets this in onCreate. Reading it earlier throws.
     */
    lateinit var view: View
}
