package velrato.android.virtuagym.presentation.screen.coach.home.clients.presenter

import android.net.Uri
import velrato.android.common.presentation.base.Presenter

class CoachHomeClientListPresenter : Presenter() {
    /** The image or file last picked for a client. */
    var selectedData: Uri? = null
        /**
         * Only onDataSelected changes it, and each pick replaces the earlier one.
         */
        private set

    fun onDataSelected(uri: Uri) {
        selectedData = uri
    }
}
