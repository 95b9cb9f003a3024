/*
 * A presenter with no logic of its own, holding a nullable view that can close the screen.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.presentation.base.Presenter

import javax.inject.Inject

class CovidConfirmationPresenter @Inject constructor() : Presenter() {

    /**
     * Starts null, so calls through it must handle a missing view.
     */
    var view: View? = null

    interface View {
        fun finishScreen()
    }
}
