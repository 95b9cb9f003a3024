/*
 * Screen where the user types a check-in barcode's id and name and saves it through the injected
 * presenter. onCreate must inject first, then wire the save button and hand itself to the
 * presenter as its view, so validation errors land on the id field. Every save builds a barcode of
 * type ANY. onPause drops the presenter's pending subscriptions and onResume logs the screen view.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.edittext.BrandAwareEditText
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter
import velrato.android.virtuagym.pro.wenterprisessl.R

import javax.inject.Inject

class CheckInCheckInBarcodeCreateActivity : BaseActivity(), CheckInBarcodeCreateView {

    @Inject
    lateinit var presenter: CheckInBarcodeCreatePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_barcode_create)

        // Fills the lateinit presenter; the click listener and the view assignment below would
        // throw without it.
        Injector.activityComponent(this).inject(this)

        val toolbar = findViewById<BrandAwareToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = getString(R.string.check_in_barcode_create_title)
        }
        displayCancel(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(
            R.color.white_fifty_percent_alpha,
            findViewById<LinearLayout>(R.id.screen_container)
        )

        val saveButton = findViewById<BrandAwareRaisedButton>(R.id.button)
        saveButton.setOnClickListener {
            // The name may be an empty string, since blank or null field text reads as "".
            presenter.saveBarcode(CheckInBarcode(getBarcodeId(), BarcodeType.ANY, getBarcodeName()))
        }

        // Set before any click can reach saveBarcode, which calls view.showIdError.
        presenter.view = this
        showSoftInput()
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than unsubscribe() keeps the composite usable, so saves after resuming
        // are still tracked; an insert still running no longer delivers its result, so the screen
        // will not close for it.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.CHECK_IN_BARCODE_CREATE)
    }

    override fun getBarcodeName() = findViewById<BrandAwareEditText>(R.id.barcode_name).text?.toString() ?: ""
    override fun getBarcodeId() = findViewById<BrandAwareEditText>(R.id.barcode_id).text?.toString() ?: ""
    override fun showIdError(localizedError: String?) {
        // A null error removes any error shown earlier.
        findViewById<BrandAwareEditText>(R.id.barcode_id).error = localizedError
    }

    override fun showSoftInput() {
        // Asks for the keyboard whenever this window gains focus, not only once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    companion object
}
