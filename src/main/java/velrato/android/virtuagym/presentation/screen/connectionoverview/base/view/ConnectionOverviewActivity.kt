/*
 * Shows the user's device and service connections in a list and routes each row action to the
 * presenter or its Google Fit and ZallaFen sub-presenters. Connecting a ZallaFen device goes
 * through a permission request, while disconnecting clears that model's stored name and address
 * from preferences and then reloads the list after a short delay. The presenter is the shared hub:
 * it holds the view references, the sub-presenters and the subscription container that onResume
 * fills and onPause empties. Nearly every action ends in loadConnections, which rebuilds the rows
 * through showItems.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import ui.deferred.DeferredUiRunnable
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager

import velrato.android.activity_core.domain.db.activity.ActivityFunctions
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.addNavigationBarPadding
import velrato.android.common.extensions.addPaddingBelow
import velrato.android.common.extensions.addStatusBarPadding
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGoServiceBus
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model.ZallaFenConnectionListItem
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.virtuagym.pro.wenterprisessl.R

import actions.PresenterAction
import permissions.PermissionCallback

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_connection_overview.*

class ConnectionOverviewActivity : BaseActivity(), ConnectionOverviewPresenter.View {

    // Injected in onCreate; every callback below reaches the sub-presenters, buses and
    // subscriptions through this object.
    @Inject
    lateinit var presenter: ConnectionOverviewPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var adapter: ConnectionOverviewAdapter

    // The layout is set before injection and the view setup; the adapter's listeners must exist
    // before it is attached and loadConnections runs.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_connection_overview)
        Injector.obtain(this).inject(this)

        setSupportActionBar(toolbar)
        // The toolbar was installed on the line above, so the action bar is non-null here.
        supportActionBar!!.setTitle(R.string.my_devices)
        displayBackArrow(toolbar)
        toolbar.addStatusBarPadding()
        connection_list.addPaddingBelow(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        connection_list.layoutManager = LinearLayoutManager(this)
        val spacing = resources.getDimension(R.dimen.content_spacing).toInt()
        // Adds a fixed vertical gap of content_spacing pixels between rows.
        connection_list.addItemDecoration(VerticalSpaceItemDecoration(itemOffsetPx = spacing))

        // Every callback ignores items that are not ZallaFen items.
        adapter.deviceListener = object : ConnectionDeviceItemDelegateAdapter.Listener {
            override fun onDeviceSelected(item: ConnectionListItem) {
                if (item is ZallaFenConnectionListItem) {
                    // Selecting a row and clicking it both lead to the same selectDevice call.
                    presenter.zallaFenPresenter.selectDevice(item.device)
                }
            }

            override fun onDeviceClicked(item: ConnectionListItem) {
                if (item is ZallaFenConnectionListItem) {
                    presenter.zallaFenPresenter.selectDevice(item.device)
                }
            }

            override fun onDeviceDetails(item: ConnectionListItem) {
                if (item is ZallaFenConnectionListItem) {
                    val zallaFenPresenter = presenter.zallaFenPresenter
                    val device = item.device
                    // Details are opened by device type, not by the device instance.
                    zallaFenPresenter.navigatorZallaFen.openDeviceDetails(device.type)
                }
            }

            override fun onConnectToggled(item: ConnectionListItem, connect: Boolean) {
                if (item !is ZallaFenConnectionListItem) {
                    return
                }
                // When a device can neither connect nor is already connected, an error is shown
                // and the list is reloaded so its rows are rebuilt from presenter data instead of
                // the user's toggle.
                if (!item.device.canConnect() && !item.device.isConnected()) {
                    presenter.view.showErrorDialog(R.string.unable_to_connect, R.string.error_need_ble_support_to_connect)
                    presenter.loadConnections()
                    return
                }

                val zallaFenPresenter = presenter.zallaFenPresenter
                val device = item.device
                if (connect) {
                    val callback = PermissionCallback(device, zallaFenPresenter, 10)
                    var permissions = arrayOf(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                    // On Android 12 and later the two location permissions are replaced, not
                    // extended, by the three Bluetooth permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissions = arrayOf(
                            "android.permission.BLUETOOTH_CONNECT",
                            "android.permission.BLUETOOTH_SCAN",
                            "android.permission.BLUETOOTH_ADVERTISE"
                        )
                    }
                    // Connecting itself is left to the callback once permissions are answered.
                    zallaFenPresenter.permissionRequester.request(permissions, callback)
                } else {
                    val bondInteractor = zallaFenPresenter.model.zallaFenBondInteractor
                    // Each controller must be initialized before its stored device is cleared.
                    when (device.model) {
                        ZallaFenDevice.Model.ONYX -> {
                            // The property is read only for its initialization; its value is
                            // discarded.
                            bondInteractor.zallaFenOnyxController
                            ActivityFunctions.setPrefs(
                                VelratoAppBase.Companion, "device.neo_health_onyx.name", null,
                                "device.neo_health_onyx.mac_address", null
                            )
                        }
                        ZallaFenDevice.Model.ONYX_SE -> {
                            bondInteractor.zallaFenOnyxSeController
                            ActivityFunctions.setPrefs(
                                VelratoAppBase.Companion, "device.neo_health_onyx_se.name", null,
                                "device.neo_health_onyx_se.mac_address", null
                            )
                        }
                        // For GO the controller's service intent is started before the stored
                        // name, address and last sync time are removed.
                        ZallaFenDevice.Model.GO -> {
                            val controller = bondInteractor.zallaFenGoController
                            val intent = controller.createServiceIntent()
                            controller.context.startService(intent)
                            bondInteractor.zallaFenGoController
                            // Each key is removed in its own edit and applied separately, so the
                            // three removals are written asynchronously one after another.
                            VelratoAppBase.prefs().sharedPreferences.edit().remove("device.neo_health_go.name").apply()
                            VelratoAppBase.prefs().sharedPreferences.edit().remove("device.neo_health_go.mac_address").apply()
                            VelratoAppBase.prefs().sharedPreferences.edit().remove("device.neo_health_go.last_sync").apply()
                        }
                        // For PULSE only the MAC address key is removed; other models clear
                        // nothing but still reach the reload below.
                        ZallaFenDevice.Model.PULSE -> {
                            bondInteractor.zallaFenPulseController
                            VelratoAppBase.prefs().sharedPreferences.edit().remove("device.neo_health_pulse.mac_address").apply()
                        }
                        else -> {
                        }
                    }
                }

                // After a connect request the list reloads at once; after a disconnect the reload
                // is deferred 200 ms through a Handler bound to this thread's looper.
                if (connect) {
                    presenter.loadConnections()
                } else {
                    Handler().postDelayed(DeferredUiRunnable(presenter, 1), 200L)
                }
            }
        }

        // Each Google Fit action acts on the Google Fit sub-presenter or its model and, except
        // enable, reloads the list.
        adapter.googleFitListener = object : ConnectionGoogleFitItemDelegateAdapter.Listener {
            override fun onEnableGoogleFit() {
                presenter.googleFitPresenter.enableGoogleFit()
            }

            override fun onGoogleFitDisconnected() {
                presenter.googleFitPresenter.model.disconnect()
                presenter.loadConnections()
            }

            override fun onTipDismissed() {
                presenter.googleFitPresenter.model.dismissTip()
                // The tip flag is stored as false in preferences so it stays off beyond this
                // screen.
                VelratoAppBase.prefs().putBoolean("google_fit.tip_enabled", false)
                // The row is shown again at once, without the tip.
                presenter.loadConnections()
            }
        }

        // The navigation bar padding is added once the adapter is in place.
        connection_list.adapter = adapter
        connection_list.addNavigationBarPadding()

        // The main view is set before loading items; the Google Fit and ZallaFen views are set
        // right after, within the same call.
        presenter.view = this
        presenter.loadConnections()
        presenter.googleFitPresenter.view = this
        presenter.zallaFenPresenter.view = this
    }

    override fun showBleScanner(dialog: BLEDeviceScannerDialog) {
        dialog.show()
    }

    override fun showOnyxSeScanner(dialog: OnyxSeDeviceScannerDialog) {
        dialog.show()
    }

    // Only the request and result codes are passed on; the returned Intent is not forwarded.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.googleFitPresenter.model.onActivityResult(requestCode, resultCode)
    }

    // The adapter receives the full list each time; loadConnections ends here through the view
    // interface.
    override fun showItems(items: List<ListItem>) {
        adapter.setItems(items)
    }

    override fun showMessageDialog(titleResId: Int, messageResId: Int) {
        dialogFactory.createMessageDialog(titleResId, messageResId).show()
    }

    // Error dialogs go through ActivityFunctions, unlike message dialogs, which are built and
    // shown directly.
    override fun showErrorDialog(titleResId: Int, messageResId: Int) {
        ActivityFunctions.showDialog(titleResId, dialogFactory, messageResId)
    }

    // Lets the presenter side request a fresh list through the view.
    override fun refreshDevices() {
        presenter.loadConnections()
    }

    // Clears the subscriptions added in onResume so bus events stop while paused; the Google Fit
    // container is cleared too, the ZallaFen sub-presenter's is not touched here.
    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
        presenter.googleFitPresenter.subscriptions.clear()
    }

    // Subscriptions are re-added on every resume, and the clear in onPause keeps them from piling
    // up across pause and resume cycles.
    override fun onResume() {
        super.onResume()
        // Each PresenterAction gets its own number, 0 for a cancelled scanner dialog and 1 for an
        // empty GO packet queue, so one class can serve both buses.
        presenter.subscriptions.add(
            presenter.zallaFenBus.subscribe(
                ZallaFenBus.scannerDialogCancelledObservable,
                PresenterAction(presenter, 0)
            )
        )
        presenter.subscriptions.add(
            presenter.zallaFenGoServiceBus.subscribe(
                ZallaFenGoServiceBus.sZallaFenGoPacketQueueEmptyObservable,
                PresenterAction(presenter, 1)
            )
        )
        // On first start the list is loaded both in onCreate and here.
        presenter.loadConnections()
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.CONNECTION_OVERVIEW)
    }

    override fun finish() {
        super.finish()

        // The exit animation is set after super.finish so it replaces the default transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    companion object
}
