/*
 * Hosts the screen for editing a client's bank details, with an injected EditClientBankPresenter
 * doing the work. The activity gives the presenter the layout's bank form through the presenter's
 * View contract. Dependencies are injected before the activity registers as the presenter's view.
 * onResume calls onScreenVisible, onPause clears the presenter's subscriptions, and the save menu
 * item triggers presenter.saveValues. The window is also flagged secure so the bank details on
 * screen cannot be captured.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBankPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.activity_edit_client_bank.*

import javax.inject.Inject

class EditClientBankActivity : BaseActivity(), EditClientBankPresenter.View {

    @Inject lateinit var presenter: EditClientBankPresenter

    /**
     * FLAG_SECURE makes the system block screenshots and screen recording of this window and hide
     * its content in the recent-apps preview.
     */
    override fun preventScreenshots() {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_client_bank)
        injectDependencies()
        setupToolbar()

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        presenter.view = this

        // This is called once the content view is set, so the flag holds for the activity's whole
        // visible life.
        preventScreenshots()
    }

    private fun injectDependencies() {
        Injector.activityComponent(this).inject(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.title = getString(R.string.client_info_bank_details)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_edit_data)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            presenter.saveValues()
            return true
        }
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
        presenter.onScreenVisible()
    }

    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
    }

    override fun getBankForm(): CoachClientBankForm {
        return bank_form
    }

    companion object
}
