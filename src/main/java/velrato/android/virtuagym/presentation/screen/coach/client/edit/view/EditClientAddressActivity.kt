/*
 * Hosts the screen for editing a client's address, with an injected EditClientAddressPresenter
 * doing the work. The activity gives the presenter the layout's address form through the
 * presenter's View contract. onCreate injects dependencies before registering the activity as the
 * presenter's view. onResume tells the presenter through onScreenVisible, and onPause clears the
 * presenter's subscriptions, so pending work stays within the visible period. The save menu item
 * passes control to presenter.saveValues.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAddressPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.activity_edit_client_address.*

import javax.inject.Inject

class EditClientAddressActivity : BaseActivity(), EditClientAddressPresenter.View {

    @Inject lateinit var presenter: EditClientAddressPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_client_address)
        injectDependencies()
        setupToolbar()

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // This must come after injectDependencies, because presenter is lateinit and reading it
        // earlier throws.
        presenter.view = this
    }

    private fun injectDependencies() {
        Injector.activityComponent(this).inject(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.title = getString(R.string.client_info_address)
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
        // Home navigates back and then still falls through to the superclass handler.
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
        // Clearing subscriptions here pairs with onScreenVisible in onResume, so work started for
        // the visible screen does not outlive it.
        presenter.subscriptions.clear()
    }

    override fun getAddressForm(): CoachClientAddressForm {
        return address_form
    }

    companion object
}
