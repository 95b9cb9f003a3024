/*
 * Routes each row to its delegate by the row's view type. TYPE_DEVICE rows go to the device
 * delegate and TYPE_GOOGLE_FIT rows to the Google Fit one. Each adapter creates both delegates
 * once.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import javax.inject.Inject

/** The devices screen's list: monitor rows and the Google Fit row. */
class ConnectionOverviewAdapter @Inject constructor() : MultiViewTypeAdapter() {
    private val deviceDelegate = ConnectionDeviceItemDelegateAdapter()
    private val googleFitDelegate = ConnectionGoogleFitItemDelegateAdapter()

    override val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(ConnectionListItem.TYPE_DEVICE, deviceDelegate)
        put(ConnectionListItem.TYPE_GOOGLE_FIT, googleFitDelegate)
    }

    /**
     * These properties pass through to the delegates' lateinit listeners, so reading one before it
     * is set throws. Set both before any row is created or bound.
     */
    var deviceListener: ConnectionDeviceItemDelegateAdapter.Listener
        get() = deviceDelegate.listener
        set(value) { deviceDelegate.listener = value }

    var googleFitListener: ConnectionGoogleFitItemDelegateAdapter.Listener
        get() = googleFitDelegate.listener
        set(value) { googleFitDelegate.listener = value }
}
