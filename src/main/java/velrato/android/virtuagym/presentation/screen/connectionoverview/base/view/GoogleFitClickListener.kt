package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.view.View

/**
 * Forwards a click on the Google Fit item to the listener of [holder]; [kind] selects which callback is called.
 */
class GoogleFitClickListener(

    val holder: ConnectionGoogleFitItemDelegateAdapter.ViewHolder,
    val kind: Int

) : View.OnClickListener {

    /**
     * Kind 0 enables Google Fit; any other value disconnects it.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> holder.listener.onEnableGoogleFit()
            else -> holder.listener.onGoogleFitDisconnected()
        }
    }
}
