/*
 * Shows the covid rules with a confirm button. Confirming sets RESULT_OK, which
 * ScheduleEventDetailActivity checks under its covid request code.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.CovidConfirmationPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Asks the user to confirm the covid rules before a booking; confirming ends it with RESULT_OK. */
class CovidConfirmationActivity : BaseActivity(), CovidConfirmationPresenter.View {

    @Inject
    lateinit var presenter: CovidConfirmationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected before the presenter is used below.
        Injector.obtain(this).inject(this)
        setContentView(R.layout.activity_covid_confirmation)
        presenter.view = this
        // Goes through the presenter's view, which is this activity; if that view is null, the tap
        // does nothing.
        findViewById<Button>(R.id.confirm_button).setOnClickListener { presenter.view?.finishScreen() }
    }

    override fun finishScreen() {
        // Leaving with back gives the default cancelled result instead.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
