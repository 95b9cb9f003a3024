package velrato.android.common.presentation.widget.inappwebview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

/**
 * Shows a page's full-screen video in [videoContainer] in place of [nonVideoView], and brings the
 * page back when the video leaves full screen.
 */
class VideoEnabledWebChromeClient(private val nonVideoView: View, private val videoContainer: ViewGroup) : WebChromeClient() {

    private var videoView: View? = null
    private var callback: CustomViewCallback? = null

    /**
     * True from onShowCustomView until onHideCustomView finishes.
     */
    val isVideoFullscreen: Boolean get() = videoView != null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        videoView = view
        this.callback = callback
        videoContainer.addView(view)
        // INVISIBLE keeps the page's layout size while the video covers it.
        nonVideoView.visibility = View.INVISIBLE
        videoContainer.visibility = View.VISIBLE
    }

    override fun onHideCustomView() {
        // With no video shown, returns without touching the views or the callback.
        val view = videoView ?: return
        videoContainer.removeView(view)
        videoContainer.visibility = View.INVISIBLE
        nonVideoView.visibility = View.VISIBLE
        // The web view is told after the page is visible again. The fields are cleared last, so
        // isVideoFullscreen stays true until then.
        callback?.onCustomViewHidden()
        videoView = null
        callback = null
    }
}
