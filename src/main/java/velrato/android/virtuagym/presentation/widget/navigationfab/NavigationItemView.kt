package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ui.deferred.DeferredUiRunnable
import velrato.android.virtuagym.pro.wenterprisessl.R

/** An item of the navigation menu; its icon is left out when there is too little room for it. */
class NavigationItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_navigation_item, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted on every attach, so re-attaching runs it again once the item has its size.
        post(DeferredUiRunnable(this, 10))
    }
}
