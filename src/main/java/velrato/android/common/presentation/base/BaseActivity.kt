/*
 * Gives every screen helpers for the system bars and the toolbar: a fixed set of bar styles
 * applied in one call, navigation that either goes back or closes outright, and a way to block
 * screenshots.
 */
package velrato.android.common.presentation.base

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The base of the app's screens: system bar styles and toolbar navigation. */
open class BaseActivity : AppCompatActivity() {

    /**
     * Each option holds a status bar color resource, whether the bar is light and so needs dark
     * icons, and whether content draws behind a transparent navigation bar.
     */
    enum class SystemUiDisplayOptions(@ColorRes val statusBarColor: Int, val lightStatusBar: Boolean, val transparentNavigation: Boolean) {
        WHITE_STATUSBAR_REGULAR_NAV(R.color.white, true, false),
        WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV(R.color.white, true, true),
        TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV(android.R.color.transparent, true, true)
    }

    fun setSystemUI(options: SystemUiDisplayOptions) {
        window.statusBarColor = ContextCompat.getColor(this, options.statusBarColor)
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Dark status bar icons exist only from API 23 (M) on, so older devices keep light icons.
        if (options.lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (options.transparentNavigation) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
        // This replaces all earlier visibility flags, so each call sets the whole style rather
        // than adding to it.
        window.decorView.systemUiVisibility = flags
    }

    fun setNavigationBarColor(@ColorRes colorResId: Int, view: View) {
        window.navigationBarColor = ContextCompat.getColor(this, colorResId)
        view.setBackgroundColor(ContextCompat.getColor(this, colorResId))
    }

    /** Shows the toolbar as the action bar with an up arrow that closes the screen. */
    fun displayBackArrow(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Going through onBackPressed lets back handling, such as a fragment back stack, act
        // first, unlike displayCancel, which finishes at once.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /** Shows the toolbar as the action bar with a cancel (close) icon that closes the screen. */
    fun displayCancel(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material)
        toolbar.setNavigationOnClickListener { finish() }
    }

    /** The height of the status bar, in pixels. */
    val statusBarHeight: Int
        get() = resources.getIdentifier("status_bar_height", "dimen", "android").let { if (it > 0) resources.getDimensionPixelSize(it) else 0 }

    fun displayBackArrow(toolbar: Toolbar, show: Boolean) {
        if (show) displayBackArrow(toolbar)
    }

    fun displayCancel(toolbar: Toolbar, show: Boolean) {
        if (show) displayCancel(toolbar)
    }

    /**
     * FLAG_SECURE blocks screenshots and hides the content in the recent apps view. The method is
     * open so a screen may do otherwise.
     */
    open fun preventScreenshots() {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }
}
