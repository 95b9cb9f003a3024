/*
 * Builds the Google Fit row from a GoogleFitInteractor. The connected state, the subtitle and the
 * tip flag are read once, at construction, so showing a change needs a new item.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit

import android.content.Context
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The Google Fit row: connected or not, and whether its tip shows. */
class GoogleFitConnectionListItem(context: Context, model: GoogleFitInteractor) :
    ConnectionListItem(context.getString(R.string.google_fit), TYPE_GOOGLE_FIT) {
    /**
     * The subtitle is connected or not connected, picked by the same check as isEnabled.
     */
    private val subtitle = context.getString(if (model.isConnected()) R.string.connected else R.string.not_connected)

    override val isEnabled: Boolean = model.isConnected()

    val showTip: Boolean = model.tipEnabled

    override fun getImageResId(): Int = R.drawable.ic_google_fit

    override fun getSubtitle(): String = subtitle
}
