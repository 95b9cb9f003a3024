/*
 * Shows the pro features screen, injects its presenter and hands both buttons to click listeners.
 * Opening the plans starts ProPricingActivity.
 */
package velrato.android.common.presentation.screen.pro.features.view

import android.content.Intent
import android.os.Bundle
import app.ui.profeatures.ProFeaturesClickListener
import kotlinx.android.synthetic.main.activity_pro_features.*
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.features.presenter.ProFeaturesPresenter
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** What pro adds, with the way to the plans. */
class ProFeaturesActivity : BaseActivity(), ProFeaturesPresenter.View {

    @Inject
    lateinit var presenter: ProFeaturesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_features)
        // Injection runs before the presenter is used on the next line. Touching the lateinit
        // presenter earlier throws.
        Injector.obtain(this).inject(this)
        // The activity's own finish() fulfils the View's finish, so no override is needed.
        presenter.view = this
        close_button.setOnClickListener(ProFeaturesClickListener(this, 0))
        go_pro_button.setOnClickListener(ProFeaturesClickListener(this, 1))
    }

    override fun openPurchase() {
        // This screen stays open beneath the plans screen.
        startActivity(Intent(this, ProPricingActivity::class.java))
    }
}
