/*
 * Checks the main settings screen: the filler view under the menu must take up exactly the height
 * left over, and each menu row must start its own screen.
 */
package velrato.android.settings

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    @Config(qualifiers = "h800dp")
    fun theSpacingFillsTheScreenBelowTheVisibleRows() {
        shadowOf(activity.mainLooper).idle()
        val menu = activity.findViewById<android.view.ViewGroup>(R.id.menu)
        // Only visible rows count, plus the version line beneath them.
        val rows = (0 until menu.childCount).map { menu.getChildAt(it) }.filter { it.visibility == View.VISIBLE }.sumOf { it.measuredHeight } +
            activity.findViewById<View>(R.id.app_version).measuredHeight
        // Leftover height: for example, a 1600 px scroll view with 1000 px of rows and version and
        // a 60 px status bar leaves 540 px for the spacing.
        val expected = activity.findViewById<View>(R.id.scroll_view).measuredHeight - rows - activity.resources.getStatusBarHeight()
        // A positive value shows the screen is tall enough for the spacing to matter.
        assertTrue(expected > 0)
        assertEquals(expected, activity.findViewById<View>(R.id.empty_spacing).layoutParams.height)
    }

    @Test
    fun theRowsOpenTheirScreens() {
        mapOf(R.id.account_settings to AccountSettingsActivity::class.java.name, R.id.access_settings to GrantAccessSettingsActivity::class.java.name,
            R.id.notification_settings to SettingsActivity.NOTIFICATION_SETTINGS, R.id.devices_connections_settings to SettingsActivity.CONNECTION_OVERVIEW
        ).forEach { (row, screen) ->
            activity.findViewById<View>(row).performClick()
            // nextStartedActivity removes the intent it returns, so each row is matched to its own
            // click.
            assertEquals(screen, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
