package velrato.android.virtuagym.presentation.widget.bottomnavigation.view

import androidx.annotation.AnimRes

/** An animated view of a tab's selection state. */
interface BottomNavigationItemView {
    fun select()

    fun deselect()

    fun animateOut(@AnimRes animation: Int)
}
