/*
 * Pairs an AHBottomNavigationItem tab with the Fragment it shows and an exit animation that
 * defaults to a fade-out. activate calls select on navItemView and does nothing until that view
 * has been set.
 */
package velrato.android.virtuagym.presentation.widget.bottomnavigation.model

import androidx.annotation.AnimRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import velrato.android.virtuagym.presentation.widget.bottomnavigation.view.BottomNavigationItemView

/** A bottom navigation tab with the fragment it shows. */
class BottomNavigationItem(
    title: String,
    @DrawableRes icon: Int,
    val fragment: Fragment,
    @AnimRes val exitAnim: Int = android.R.anim.fade_out
) : AHBottomNavigationItem(title, icon) {
    var navItemView: BottomNavigationItemView? = null

    fun activate() {
        navItemView?.select()
    }
}
