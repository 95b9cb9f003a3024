/*
 * Hosts a web view on the signup invite page for one client member and closes with RESULT_OK once
 * the browser leaves that page. The wrapper superclass asks createFragment for its content. That
 * method builds the invite path from a stored member id and the intent's activation key, and
 * attaches a page-start listener to the fragment. onCreate shows a cancel button and ties the
 * keyboard helper to this activity.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.activate

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

class ActivateCoachClientWebViewActivity : FragmentWrapperActivity() {

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    @Inject
    lateinit var autologinUrlGenerator: AutologinUrlGenerator

    override fun injectDependencies() {
        Injector.createGeneralComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        displayCancel(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        keyboardHelper.setActivity(this)
    }

    public override fun createFragment(): Fragment {
        // Defaults to 0 when no client id is stored; for example, id 42 with key "k9" gives
        // "/signup/invite/42-k9".
        val memberId = VelratoAppBase.prefs().getInt("selected_coach_client.member_id", 0)
        val activationKey = intent.getStringExtra("extra_activation_key")
        val url = "/signup/invite/$memberId-$activationKey"
        // The autologin URL is produced here, and newInstance stores no auth method, so the
        // fragment's getUrl returns this URL unchanged.
        return WebViewAuthFragment.newInstance(autologinUrlGenerator.getValidUrl(url), getString(R.string.activate_manually))
                .apply {
                    onPageStartedListener = object : WebViewFragment.OnPageStartedListener {
                        override fun onPageStarted(url: String) {
                            // Close this activity once the page is no longer the signup invite page
                            if (!url.contains("signup") || !url.contains("invite")) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }
                }
    }

    companion object
}
