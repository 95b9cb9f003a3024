/*
 * Hosts a full-screen WebView that loads the URL from getUrl, which subclasses override. Every
 * page start is passed to onPageStartedListener.
 */
package velrato.android.common.presentation.screen.webpage.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** Shows the web page of [getUrl] and reports each page that starts loading. */
open class WebViewFragment : Fragment() {

    var onPageStartedListener: OnPageStartedListener? = null

    interface OnPageStartedListener {
        fun onPageStarted(url: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            // The listener is read at each page start, so it may be set or changed after the view
            // exists.
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    onPageStartedListener?.onPageStarted(url)
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getWebView().loadUrl(getUrl())
    }

    /**
     * Valid only while the fragment has a view, between onCreateView and onDestroyView; otherwise
     * requireView throws.
     */
    fun getWebView(): WebView = requireView() as WebView

    open fun getUrl(): String = ""
}
