package velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter

/** Minimal for DeferredUiRunnable case 1 (issue 11 writes the full presenter): reloads the device-connection list. */
open class ConnectionOverviewPresenter {
    interface View

    var view: View? = null

    /** Reloads the device-connection list (after a disconnect). */
    open fun loadConnections() = Unit
}
