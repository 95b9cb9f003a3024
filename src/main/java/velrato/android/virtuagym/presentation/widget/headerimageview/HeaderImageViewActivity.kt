package velrato.android.virtuagym.presentation.widget.headerimageview

import android.os.Bundle
import android.view.View
import ui.deferred.DeferredUiRunnable
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A screen with a cover image on top; its list and scroll view start under the cover once it is measured. */
open class HeaderImageViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_header_image_view)
        // Posted on the cover rather than run in onCreate, where the cover has no size yet.
        findViewById<View>(R.id.cover_image).post(DeferredUiRunnable(this, 9))
    }
}
