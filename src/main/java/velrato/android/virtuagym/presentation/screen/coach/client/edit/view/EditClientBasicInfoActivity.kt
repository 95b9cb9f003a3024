/*
 * Wraps ClientBasicInfoFragment in a single-fragment activity for editing a client's general info,
 * with an injected EditClientBasicInfoPresenter doing the work. The fragment, not the activity, is
 * registered as the presenter's view, so the presenter reads and writes the form through it.
 * onResume calls onScreenVisible and onPause clears the presenter's subscriptions. The save menu
 * item calls presenter.saveValues.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R

import javax.inject.Inject

class EditClientBasicInfoActivity : FragmentWrapperActivity() {

    @Inject lateinit var presenter: EditClientBasicInfoPresenter
    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    lateinit var clientBasicInfoFragment: ClientBasicInfoFragment

    /**
     * Keeps a reference to the new fragment so onCreate can hand it to the presenter.
     */
    override fun createFragment(): Fragment {
        clientBasicInfoFragment = ClientBasicInfoFragment()
        return clientBasicInfoFragment
    }

    override fun injectDependencies() {
        Injector.activityComponent(this).inject(this)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        displayCancel(toolbar)

        val actionBar = supportActionBar
        actionBar?.title = getString(R.string.client_info_general_info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // keyboardHelper, presenter and clientBasicInfoFragment are lateinit and are filled only
        // by injectDependencies and createFragment. This code therefore relies on super.onCreate
        // having already run both, and reading them otherwise throws.
        keyboardHelper.setActivity(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // Sets a half-transparent white navigation bar colour, applied against the screen
        // container, to go with the transparent navigation bar option.
        setNavigationBarColor(R.color.white_fifty_percent_alpha, findViewById<RelativeLayout>(R.id.screen_container))

        presenter.view = clientBasicInfoFragment
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_data, menu)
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

    companion object
}
