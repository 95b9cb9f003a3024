package velrato.android.common.presentation.widget.inappwebview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.camera.core.impl.PostedAction

/**
 * A web view whose videos can go full screen through a [VideoEnabledWebChromeClient]. The page's
 * script tells it when a video ended, and the full-screen video is then left on the main thread.
 */
class VideoEnabledWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    var videoEnabledWebChromeClient: VideoEnabledWebChromeClient? = null
        private set

    override fun setWebChromeClient(client: WebChromeClient?) {
        if (client is VideoEnabledWebChromeClient) {
            videoEnabledWebChromeClient = client
            // Exposed to the page's script as window._VideoEnabledWebView, and only for this
            // client type.
            addJavascriptInterface(VideoEndInterface(), "_VideoEnabledWebView")
        }
        super.setWebChromeClient(client)
    }

    /** Called by the page's script when its video ended. */
    inner class VideoEndInterface {
        @JavascriptInterface
        fun notifyVideoEnd() {
            // JavascriptInterface methods run on a WebView background thread, so the work moves to
            // the main looper.
            Handler(Looper.getMainLooper()).post(PostedAction(this@VideoEnabledWebView, 16))
        }
    }
}
