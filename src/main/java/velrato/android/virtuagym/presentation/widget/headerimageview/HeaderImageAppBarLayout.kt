/*
 * Forces the app bar's height from its measured width at the current DimensionRatio; setRatio
 * requests a new layout so that a change takes effect.
 */
package velrato.android.virtuagym.presentation.widget.headerimageview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/** An app bar whose height follows its width at a [DimensionRatio], reporting its scroll offset to listeners. */
class HeaderImageAppBarLayout(context: Context, attrs: AttributeSet? = null) : AppBarLayout(context, attrs) {

    private var ratio = DimensionRatio.ONE_BY_ONE

    fun setRatio(ratio: DimensionRatio) {
        this.ratio = ratio
        requestLayout()
    }

    fun addOffsetListener(listener: (AppBarLayout, Int) -> Unit) =
        addOnOffsetChangedListener(OnOffsetChangedListener { appBar, offset -> listener(appBar, offset) })

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A width of 0 would force a height of 0, so normal measuring is used instead.
        if (width == 0) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Integer arithmetic, e.g. width 1080 at FOUR_BY_THREE gives 1080 * 3 / 4 = 810, set as an
        // exact height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * ratio.height / ratio.width, MeasureSpec.EXACTLY))
    }
}
