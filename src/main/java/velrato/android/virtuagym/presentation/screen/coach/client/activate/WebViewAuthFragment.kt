/*
 * Web view fragment that loads a URL and shows a title, both read from its arguments, in the
 * host's action bar. newInstance writes the arguments and onCreate injects dependencies and reads
 * them back. getUrl returns the stored URL, passing it through the autologin generator only for
 * the auth methods "vgbasicauth" or "autologin". onResume enables JavaScript and cookie acceptance
 * and sets the title each time the fragment resumes.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.activate

import android.os.Bundle
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

@Deprecated("This class doesn't need any special logic anymore. Delete this and use WebviewFragment instead.")
class WebViewAuthFragment : WebViewFragment() {

    private var url: String? = null

    private var authMethod: String? = null

    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator

    /* Title of the activity, so that we can set it */
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.createWebViewComponent(this).inject(this)

        val parameters = arguments
        if (parameters != null) {
            url = parameters.getString(ARG_URL, "")
            title = parameters.getString(EXTRA_TITLE, "")
            // Bundle.getString with a default returns "" when a key holds a null value, as
            // newInstance stores it, so authMethod becomes "" rather than null.
            authMethod = parameters.getString(ARG_AUTH_METHOD, "")
        }
    }

    override fun onResume() {
        super.onResume()

        getWebView().settings.javaScriptEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)

        // Set activity title
        val activity = activity as AppCompatActivity?
        val actionBar = activity!!.supportActionBar!!
        actionBar.title = title
    }

    override fun getUrl(): String {
        return if (authMethod == "vgbasicauth" || authMethod == "autologin") {
            autologinUrlGenerator.getValidUrl(url)
        } else {
            // url is set only in onCreate from arguments, so this relies on the fragment having
            // been created through newInstance.
            url!!
        }
    }

    companion object {

        private val ARG_URL = "url"
        private val ARG_AUTH_METHOD = "auth_method"
        private val EXTRA_TITLE = "title"

        fun newInstance(webPage: String, title: String): WebViewAuthFragment {
            val fragment = WebViewAuthFragment()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(ARG_URL, webPage)
            args.putString(ARG_AUTH_METHOD, null)
            fragment.arguments = args
            return fragment
        }
    }
}
