/*
 * Serves the fragments list to a ViewPager through a state-saving pager adapter; the page count
 * and each page come straight from that list, which the caller assigns, and fm must be non-null or
 * the constructor throws.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.view.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HeartRateViewPagerAdapter internal constructor(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    internal var fragments: List<Fragment> = ArrayList()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
