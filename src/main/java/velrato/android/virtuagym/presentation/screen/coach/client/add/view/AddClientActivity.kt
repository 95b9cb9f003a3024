/*
 * Adds a coach client over two pages, with both fragments kept in one container and switched by
 * show/hide. Next validates page 0 before moving on; on page 1 it saves. Saving checks the basic
 * info again and validates the bank form. It then builds a CoachClient from all the fields and
 * sends it through the presenter's remote interactor with the primary club id, and it closes the
 * screen on success. The presenter reaches the forms and any picked contact only through the View
 * getters below. currentPage survives recreation through the saved instance state.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import android.app.Activity
import androidx.camera.core.impl.PostedAction
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Adds a coach client in two steps: the basic info, then the address and bank details. */
class AddClientActivity : BaseActivity(), AddClientPresenter.View {

    /**
     * Filled by the inject call in onCreate, so it must not be touched before that line runs.
     */
    @Inject lateinit var presenter: AddClientPresenter
    @Inject lateinit var contactRetriever: ContactRetriever

    private lateinit var basicInfoFragment: ClientBasicInfoFragment
    private lateinit var advancedInfoFragment: AddClientAdvancedInfoFragment
    /**
     * The contact last returned by the picker; it stays null until one arrives, and the presenter
     * reads it through getContactDetails.
     */
    private var contactDetails: ContactRetriever.ContactDetails? = null
    /**
     * Only 0 (basic info) and 1 (address and bank) are ever set.
     */
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_client)
        // Must come before `presenter.view = this`, because presenter is a lateinit filled by this
        // injection.
        Injector.activityComponent(this).inject(this)
        displayCancel(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.add_client)
        presenter.view = this
        // Both steps stay added, so a picked contact can fill the basic info and the address at once.
        basicInfoFragment = supportFragmentManager.findFragmentByTag("basic") as ClientBasicInfoFragment? ?: ClientBasicInfoFragment()
        advancedInfoFragment = supportFragmentManager.findFragmentByTag("advanced") as AddClientAdvancedInfoFragment? ?: AddClientAdvancedInfoFragment()
        // On recreation the fragment manager has already restored both tagged fragments, and the
        // lookups above reuse them. Adding only on first creation avoids duplicates; commitNow
        // makes them added before setCurrentPage's transaction below.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.page_container, basicInfoFragment, "basic")
                .add(R.id.page_container, advancedInfoFragment, "advanced")
                .commitNow()
        }
        findViewById<Button>(R.id.next_button).setOnClickListener {
            // On page 0 a non-null verifyStep result (an error) keeps the user there, and null
            // moves on to page 1. On page 1 the button saves.
            if (currentPage == 1) saveClient() else if (basicInfoFragment.verifyStep() == null) setCurrentPage(1)
        }
        // Restores the page written in onSaveInstanceState, or 0 on a first start; this also sets
        // the button text and tracks the screen.
        setCurrentPage(savedInstanceState?.getInt("page") ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same "page" key in onCreate.
        outState.putInt("page", currentPage)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_client, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_import_contact) {
            // The picked contact comes back in onActivityResult under REQUEST_CONTACT.
            startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val contactUri = data?.data
        // Other request codes, cancelled picks and results without a URI are ignored. The details
        // are stored first, so the posted action, which runs after this method returns, can read
        // them through getContactDetails.
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK && contactUri != null) {
            contactDetails = contactRetriever.getContactDetails(contactUri)
            // Fills the basic info and the address from the picked contact (PostedAction case 28).
            window.decorView.post(PostedAction(this, 28))
        }
    }

    override fun onBackPressed() {
        // Back on the second page returns to the basic info instead of closing the screen.
        if (currentPage == 1) setCurrentPage(0) else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes a pending add request, so its callbacks cannot call finish or show toasts
        // after teardown. clear() leaves the composite reusable.
        presenter.subscriptions.clear()
    }

    /**
     * Example trace: invalid basic info jumps back to page 0 and sends nothing. An invalid bank
     * form returns with the bank presenter's errors shown. Otherwise the client is built with id 0
     * and the locale's language code, such as "en". The club id is read from prefs, or 0 when it
     * is not stored.
     */
    override fun saveClient() {
        val basicInfo = getBasicInfoView()
        if (basicInfo.verifyStep() != null) return setCurrentPage(0)
        if (!advancedInfoFragment.bankForm.presenter.validate()) return
        val address = advancedInfoFragment.addressForm
        val bank = getBankInfoPresenter()
        val client = CoachClient(0, basicInfo.getFirstName(), basicInfo.getLastName(), basicInfo.getEmail(),
            basicInfo.getPhoneNumber(), basicInfo.getBirthDate(), basicInfo.getGender(), basicInfo.getLocale().language,
            address.getStreetName(), address.getZipcode(), address.getCity(),
            bank.accountNumber, bank.accountHolder, bank.holderPlace, bank.bicCode)
        // The loading state disables Next, so the button cannot start a second request while this
        // one runs.
        showLoading()
        presenter.subscriptions.add(presenter.addCoachClientRemoteInteractor
            .addCoachClient(client, VelratoAppBase.prefs().getLong("primary_club.id", 0))
            .subscribe({ hideLoading(); showSuccess(); finish() }, { hideLoading(); showError() }))
    }

    override fun showLoading() = setLoading(true)

    override fun hideLoading() = setLoading(false)

    private fun setLoading(loading: Boolean) {
        // Shows the progress view and disables Next while loading; hideLoading reverses both, on
        // success and on error.
        findViewById<View>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.next_button).isEnabled = !loading
    }

    override fun showSuccess() = Toast.makeText(this, R.string.client_added, Toast.LENGTH_SHORT).show()

    override fun showError() = Toast.makeText(this, R.string.client_add_failed, Toast.LENGTH_LONG).show()

    override fun getBasicInfoView(): ClientBasicInfoView = basicInfoFragment

    /**
     * Both form getters go through the advanced fragment's requireView, so they work only while
     * that fragment's view exists.
     */
    override fun getAddressPresenter(): ClientAddressPresenter.View = advancedInfoFragment.addressForm

    override fun getBankInfoPresenter(): ClientBankInfoPresenter.View = advancedInfoFragment.bankForm

    override fun getContactDetails(): ContactRetriever.ContactDetails? = contactDetails

    override fun getCurrentPage(): Int = currentPage

    /**
     * Example: page 1 hides the basic info, shows the advanced fragment and labels the button
     * Save. commitNow applies the visibility at once, and every call tracks the screen, restores
     * included.
     */
    override fun setCurrentPage(page: Int) {
        currentPage = page
        supportFragmentManager.beginTransaction()
            .apply { if (page == 0) show(basicInfoFragment).hide(advancedInfoFragment) else hide(basicInfoFragment).show(advancedInfoFragment) }
            .commitNow()
        findViewById<Button>(R.id.next_button).setText(if (page == 0) R.string.next else R.string.save)
        presenter.trackScreen()
    }

    companion object {
        const val REQUEST_CONTACT = 1
    }
}
