/*
 * Shows the heart-rate bottom sheets and the club sharing button in a Robolectric host activity,
 * presses their buttons, and checks the listener calls, the stored preferences and whether each
 * sheet is still added. shown() commits the show transaction and click() presses a view; both idle
 * the main looper afterwards, so dismissals and callbacks have run before the next assertion. The
 * device picker test also measures and lays out the list itself so that its rows exist.
 */
package velrato.android.features.heartrate

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.DispatchingClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzoneExplainBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzonePermissionBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.bottomsheet.FitzonePromotionBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.zallafen.presentation.deviceconnection.DeviceConnectionBottomSheetFragment
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class HeartRateSheetsTest {
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs every task posted to the main looper, including fragment transactions and any
     * dismissal.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * show() only posts the transaction, so the looper is idled before the sheet's view can be
     * read.
     */
    private fun <T : DialogFragment> shown(sheet: T): T = sheet.also { it.show(host.supportFragmentManager, null); idle() }

    private fun DialogFragment.click(id: Int) = requireView().findViewById<View>(id).performClick().also { idle() }

    @Test
    fun fitzoneSheetButtons() {
        val explain = shown(FitzoneExplainBottomSheetFragment())
        val shareButton = explain.requireView().findViewById<View>(R.id.share_button)
        assertTrue(explain.requireView().findViewById<View>(R.id.container).visibility == View.VISIBLE)
        // The explain sheet shows the share button only as an illustration: it is visible but
        // takes no clicks.
        assertFalse(shareButton.isClickable)
        explain.click(R.id.action_button)
        assertFalse(explain.isAdded)

        val answers = mutableListOf<String>()
        val permission = FitzonePermissionBottomSheetFragment().apply {
            setListener(object : FitzonePermissionBottomSheetFragment.Listener {
                override fun onPositiveClick() { answers += "yes" }
                override fun onNegativeClick() { answers += "no" }
            })
        }
        shown(permission).click(R.id.positive_button)
        permission.click(R.id.negative_button)
        assertEquals(listOf("yes", "no"), answers)
        // Unlike the other sheets, the permission sheet stays added after both answers and leaves
        // dismissal to its listener.
        assertTrue(permission.isAdded)

        // The promotion sheet joins the first and last name from preferences with a space.
        VelratoAppBase.prefs().putString("profile.firstname", "Ann")
        VelratoAppBase.prefs().putString("profile.lastname", "Lee")
        val promotion = shown(FitzonePromotionBottomSheetFragment())
        assertEquals("Ann Lee", promotion.requireView().findViewById<TextView>(R.id.user_name).text.toString())
        promotion.click(R.id.action_button)
        assertFalse(promotion.isAdded)
    }

    @Test
    fun devicePickerListsTheMonitorAndConnectsTheClickedOne() {
        // Sets the monitor model; the picker row is then expected to read "ZallaFen GO".
        HeartRateMonitorStandIn.model = "GO"
        val calls = mutableListOf<String>()
        val sheet = shown(DeviceConnectionBottomSheetFragment().apply {
            setListener(object : DeviceConnectionBottomSheetFragment.Listener {
                override fun onConnectClicked() { calls += "connect" }
                override fun onBuyDeviceClicked() { calls += "buy" }
            })
        })
        sheet.click(R.id.buy_device_button)
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.device_list)
        // RecyclerView creates no rows until it is measured and laid out, so both are forced with
        // a 1080 x 2000 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        assertEquals(1, list.childCount)
        val row = list.getChildAt(0)
        assertEquals("ZallaFen GO", row.findViewById<TextView>(R.id.name).text.toString())
        row.performClick()
        idle()
        // Buy is reported at once, and connect only after the row is clicked, in that order.
        assertEquals(listOf("buy", "connect"), calls)
        // Clicking the row stores the monitor's address in preferences before the sheet dismisses
        // itself.
        assertEquals(HeartRateMonitorStandIn.address, VelratoAppBase.prefs().getString("device.neo_health_go.mac_address"))
        assertFalse(sheet.isAdded)
    }

    @Test
    fun clubSharingButtonClickGoesThroughCase25() {
        val button = ClubSharingButton(host, Robolectric.buildAttributeSet().build())
        val shareButton = button.findViewById<View>(R.id.share_button)
        var clicks = 0
        button.setListener(object : ClubSharingButton.Listener { override fun onClick() { clicks++ } })
        // The share button's listener is a DispatchingClickListener with case id 25, and a click
        // through it reaches the button's listener.
        assertEquals(25, (shadowOf(shareButton).onClickListener as DispatchingClickListener).caseId)
        shareButton.performClick()
        assertEquals(1, clicks)
        button.setListener(null)
        assertFalse(shareButton.isClickable)
    }
}
