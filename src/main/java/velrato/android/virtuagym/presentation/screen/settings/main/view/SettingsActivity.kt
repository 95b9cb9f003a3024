package velrato.android.virtuagym.presentation.screen.settings.main.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlin.math.max

/** The settings menu; the rows that name a screen open it, and a spacing keeps the menu at the bottom. */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.settings)

        open(R.id.account_settings, Intent(this, AccountSettingsActivity::class.java))
        open(R.id.notification_settings, Intent().setClassName(this, NOTIFICATION_SETTINGS))
        open(R.id.devices_connections_settings, Intent().setClassName(this, CONNECTION_OVERVIEW))
        open(R.id.access_settings, Intent(this, GrantAccessSettingsActivity::class.java))
        findViewById<TextView>(R.id.app_version).text = packageManager.getPackageInfo(packageName, 0).versionName

        // Sized once the rows are laid out: DeferredUiRunnable case 5, run here until that shared
        // runnable is in the build.
        findViewById<View>(R.id.scroll_view).post { sizeEmptySpacing() }
    }

    private fun open(row: Int, intent: Intent) = findViewById<View>(row).setOnClickListener { startActivity(intent) }

    private fun sizeEmptySpacing() {
        val bottomViews = listOf(R.id.dev_settings, R.id.account_settings, R.id.player_settings, R.id.notification_settings,
            R.id.devices_connections_settings, R.id.privacy_settings, R.id.help_settings, R.id.access_settings,
            R.id.sync_settings, R.id.logout_settings, R.id.app_version).map { findViewById<View>(it) }
        // Gone or invisible rows take no space and are skipped.
        val bottomMenuHeight = bottomViews.filter { it.visibility == View.VISIBLE }.sumOf { it.measuredHeight }
        val spaceHeight = findViewById<NestedScrollView>(R.id.scroll_view).measuredHeight - bottomMenuHeight - resources.getStatusBarHeight()
        val layoutParams = findViewById<Space>(R.id.empty_spacing).layoutParams as ConstraintLayout.LayoutParams
        // Clamped at zero: a menu taller than the scroll view leaves no spacing.
        layoutParams.height = max(spaceHeight, 0)
        findViewById<Space>(R.id.empty_spacing).layoutParams = layoutParams
    }

    companion object {
        const val NOTIFICATION_SETTINGS = "velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity"
        const val CONNECTION_OVERVIEW = "velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity"
    }
}
