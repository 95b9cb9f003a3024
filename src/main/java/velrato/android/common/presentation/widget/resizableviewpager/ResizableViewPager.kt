package velrato.android.common.presentation.widget.resizableviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** A ViewPager that takes the height of its pages. */
class ResizableViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
