/*
 * Exercises the device connection screen: a heart rate monitor and a scale found by Bluetooth
 * scans, Google Fit access, and how cancelling dialogs winds down their owners. Rows are found by
 * their shown name after forcing the list to lay out, and dialogs are read back through
 * Robolectric's latest-dialog shadows, so each step inspects the dialog the previous click opened.
 * setUp resets the monitor model and Google Fit access before every test, and Bluetooth
 * permissions are granted only where a test needs a scan to go ahead.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.bond.ZallaFenDeviceService
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.stubs.device.ScaleStandIn
import com.qn.device.out.QNBleApi
import app.data.util.ScaleVendorConfig
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.stubs.googlefit.GoogleFitStandIn
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter.ZallaFenGoSettingsPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The monitor in range reports model PULSE, which decides which of the screen's scanners
        // can find it.
        HeartRateMonitorStandIn.model = "PULSE"
        GoogleFitStandIn.revokeAccess()
    }

    private fun Activity.row(name: String): View {
        val list = findViewById<RecyclerView>(R.id.connection_list)
        // An exact 1080 by 5000 pixel pass gives the RecyclerView room to bind every row as a
        // child; without a layout it has no children to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // first throws NoSuchElementException when no row shows the name, which fails the test at
        // that step.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.connection_name).text == name }
    }

    private fun Activity.subtitle(name: String) = row(name).findViewById<TextView>(R.id.connection_subtitle).text.toString()

    /**
     * Runs every task already queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun latestMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun devicesScreenConnectsAMonitorAndReloadsAfterDisconnecting() {
        val screen = Robolectric.buildActivity(ConnectionOverviewActivity::class.java).setup().get()
        assertEquals("Not connected", screen.subtitle("ZallaFen Pulse"))
        assertEquals("Not connected", screen.subtitle("Google Fit"))

        // Without the Bluetooth permissions nothing is scanned.
        screen.row("ZallaFen Pulse").findViewById<View>(R.id.connection_switch).performClick()
        // The rationale dialog is the only result of that click.
        assertEquals("Allow the app to use Bluetooth to connect a device.", latestMessage())

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE)
        // The monitor in range is a PULSE: the GO scanner finds nothing.
        screen.row("ZallaFen Go").findViewById<View>(R.id.connection_switch).performClick()
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.device_list))
        // Cancelling closes the empty scan dialog so the next latest-dialog lookup finds the new
        // scanner.
        ShadowDialog.getLatestDialog().cancel()

        screen.row("ZallaFen Pulse").findViewById<View>(R.id.connection_switch).performClick()
        val scanner = ShadowDialog.getLatestDialog()
        val found = scanner.findViewById<ListView>(R.id.device_list)
        // Picking row 0 bonds the found monitor; once the looper runs, the scanner is dismissed
        // and the monitor's address is stored under the pulse preference key.
        found.performItemClick(found, 0, 0)
        idle()
        assertFalse(scanner.isShowing)
        assertEquals(HeartRateMonitorStandIn.address, VelratoAppBase.prefs().getString("device.neo_health_pulse.mac_address"))
        assertEquals("Connected", screen.subtitle("ZallaFen Pulse"))

        // A second switch click disconnects: the address is removed at once, but the subtitle only
        // changes when the screen reloads, so the looper is advanced 250 ms first.
        screen.row("ZallaFen Pulse").findViewById<View>(R.id.connection_switch).performClick()
        assertEquals(null, VelratoAppBase.prefs().getString("device.neo_health_pulse.mac_address"))
        shadowOf(screen.mainLooper).idleFor(Duration.ofMillis(250))
        assertEquals("Not connected", screen.subtitle("ZallaFen Pulse"))
    }

    @Test
    fun scaleEntryConnectsThroughTheScaleSdkAndShowsItsLastMeasurement() {
        // This test starts its own server because the scale SDK sends a registration to it.
        val server = ApiServerStandIn().start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE)
        val screen = Robolectric.buildActivity(ConnectionOverviewActivity::class.java).setup().get()
        screen.row("ZallaFen Onyx").findViewById<View>(R.id.connection_switch).performClick()
        val found = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.device_list)
        found.performItemClick(found, 0, 0)
        idle()
        assertEquals("Connected", screen.subtitle("ZallaFen Onyx"))
        // The SDK's event receiver tracks exactly one device, the scale that was picked.
        assertEquals(setOf(ScaleStandIn.address), QNBleApi.getInstance(app).bleEventReceiver.devices.keys)
        // The scale SDK, started with the app's vendor id, registers the scale with the vendor.
        val registered = server.collection(ApiServerStandIn.SCALE_REGISTER_PATH)
        // Polls up to 50 times at 100 ms, about five seconds, for the registration body to arrive.
        repeat(50) { if (registered.isEmpty()) Thread.sleep(100) }
        server.shutdown()
        // Joining appid and mac with a space checks both in one assertion against the configured
        // vendor id and the scale's address.
        assertEquals("${ScaleVendorConfig.appId} ${ScaleStandIn.address}", registered.values.single().let { it.getString("appid") + " " + it.getString("mac") })
        // With no measurement yet the updated-at text is empty.
        assertEquals("", screen.row("ZallaFen Onyx").findViewById<TextView>(R.id.connection_updated_at).text.toString())

        // A 72.5 reading only shows once the looper has run and refreshDevices has rebuilt the
        // rows.
        ScaleStandIn.measure(app, 72.5)
        idle()
        screen.refreshDevices()
        assertTrue(screen.row("ZallaFen Onyx").findViewById<TextView>(R.id.connection_updated_at).text.startsWith("Updated "))
    }

    @Test
    fun googleFitConnectsOnlyWhenAccessIsGiven() {
        val screen = Robolectric.buildActivity(ConnectionOverviewActivity::class.java).setup().get()
        // Cancelling the access dialog leaves Google Fit unconnected and shows a message saying
        // so.
        screen.row("Google Fit").findViewById<View>(R.id.connection_connect).performClick()
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        idle()
        assertEquals("Google Fit was not connected.", latestMessage())

        screen.row("Google Fit").findViewById<View>(R.id.connection_connect).performClick()
        // The positive button grants access, and after the looper runs the row reads Connected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Connected", screen.subtitle("Google Fit"))

        assertEquals(View.VISIBLE, screen.row("Google Fit").findViewById<View>(R.id.connection_tip).visibility)
        screen.row("Google Fit").findViewById<View>(R.id.connection_tip_dismiss).performClick()
        // Dismissing the tip writes false under google_fit.tip_enabled; the default of true passed
        // here makes a missing write fail the assertion.
        assertFalse(VelratoAppBase.prefs().getBoolean("google_fit.tip_enabled", true))
        // The dismissed tip is gone at once.
        assertEquals(View.GONE, screen.row("Google Fit").findViewById<View>(R.id.connection_tip).visibility)
        // Disconnecting updates the subtitle without running the looper.
        screen.row("Google Fit").findViewById<View>(R.id.connection_disconnect).performClick()
        assertEquals("Not connected", screen.subtitle("Google Fit"))
    }

    @Test
    fun cancellingDialogsRunsTheirOwnersCase() {
        // A plain Activity hosts the dialogs so no screen logic runs around them.
        val activity = Robolectric.setupActivity(Activity::class.java)
        val height = UserHeightDialog(activity).apply { show() }
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        idle()
        // The height dialog is closed and, per the last assertion, its listener cleared.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        // The settings presenter gets its controller from a bond interactor built on the
        // application.
        val go = ZallaFenGoSettingsPresenter(ZallaFenGoSettingsPresenter.Model(ZallaFenBondInteractor(app).zallaFenGoController))
        // Cancelling the dialog returned by startScanning stops the scan; the assertions then
        // expect the adapter not enabled and the device service started.
        go.startScanning(activity).cancel()
        idle()
        assertFalse(go.scanning)
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertEquals(ZallaFenDeviceService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(height.listener == null)
    }
}
