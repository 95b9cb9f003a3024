package velrato.android.virtuagym.presentation.screen.coach.home.library.presenter

import android.content.Intent
import androidx.annotation.PluralsRes
import velrato.android.common.presentation.base.Presenter

class CoachHomeLibraryPresenter : Presenter() {
    lateinit var view: View

    /** The data a library screen returned with, kept for the tab. */
    var lastResult: Intent? = null
        private set

    /**
     * Keeps only the latest returned data, whatever the result code.
     */
    fun handleResult(resultCode: Int, data: Intent) {
        lastResult = data
    }

    interface View {
        fun showPluralMessage(@PluralsRes messageResId: Int, count: Int)
    }
}
