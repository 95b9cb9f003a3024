/*
 * Handles clicks on ProFeaturesActivity: case 0 closes the screen through the presenter's view,
 * and any other case opens the purchase flow.
 */
package app.ui.profeatures

import android.view.View

import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity

/**
 * Pro features click listeners
 */
class ProFeaturesClickListener(@JvmField val activity: ProFeaturesActivity, @JvmField val case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (case) {
            0 -> activity.presenter.view.finish()
            else -> activity.presenter.view.openPurchase()
        }
    }
}
