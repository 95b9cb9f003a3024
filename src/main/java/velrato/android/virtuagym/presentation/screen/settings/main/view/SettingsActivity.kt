/*
 * Sets up the settings menu: a toolbar with a back arrow, four rows that each start one screen
 * when tapped, and a label with the installed app's version name. A deferred runnable is posted to
 * the scroll view so that it runs after the layout pass.
 */
package velrato.android.virtuagym.presentation.screen.settings.main.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import ui.deferred.DeferredUiRunnable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The settings menu; the rows that name a screen open it, and a spacing keeps the menu at the bottom. */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.settings)

        open(R.id.account_settings, Intent(this, AccountSettingsActivity::class.java))
        // These two screens are started by their class name strings, so this file holds no
        // compile-time reference to them.
        open(R.id.notification_settings, Intent().setClassName(this, NOTIFICATION_SETTINGS))
        open(R.id.devices_connections_settings, Intent().setClassName(this, CONNECTION_OVERVIEW))
        open(R.id.access_settings, Intent(this, GrantAccessSettingsActivity::class.java))
        // Reads the version name from the package manager for this app's own package.
        findViewById<TextView>(R.id.app_version).text = packageManager.getPackageInfo(packageName, 0).versionName

        // Sized once the rows are laid out.
        findViewById<View>(R.id.scroll_view).post(DeferredUiRunnable(this, 5))
    }

    /**
     * Each row reuses the one Intent built in onCreate for every tap.
     */
    private fun open(row: Int, intent: Intent) = findViewById<View>(row).setOnClickListener { startActivity(intent) }

    companion object {
        const val NOTIFICATION_SETTINGS = "velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity"
        const val CONNECTION_OVERVIEW = "velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity"
    }
}
