/*
 * Runs the screen where the user lets support staff access their account, around a presenter that
 * loads and changes that grant and reports back through the View methods below. onCreate builds a
 * Dagger activity component, assembles the presenter and its networking chain by hand from it,
 * binds the toolbar and the clickable switch row, and attaches itself as the presenter's view
 * last. Each onResume asks the presenter to reload the grant details, and onPause clears the
 * presenter's subscriptions. The presenter drives the loader, the content fade, the prompts and
 * the switch state, and confirming a prompt calls back into grantAccess or revokeAccess.
 */
package velrato.android.common.presentation.screen.grantaccess.view

import app.ui.click.DispatchingClickListener
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.ui.dialogs.DialogCancelListener
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setFormattedText
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerActivityComponent
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.common.presentation.screen.grantaccess.presenter.GrantAccessSettingsPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.pro.wenterprisessl.R

import java.text.DateFormat

import javax.inject.Inject

class GrantAccessSettingsActivity : BaseActivity(), GrantAccessSettingsPresenter.View {
    /**
     * Marked for injection, but onCreate assigns this and the other two fields directly from the
     * component it builds.
     */
    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var presenter: GrantAccessSettingsPresenter

    @Inject
    lateinit var accent: AccentColor

    /**
     * Stays null until showSavingLoader first runs, so hideSavingLoader does nothing before then.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before the findViewById calls below and before the presenter
        // triggers any View callback.
        setContentView(R.layout.activity_grant_access_settings)

        // Combines the app-wide common component with an ActivityModule bound to this activity;
        // every dependency below is read from it.
        val component = DaggerActivityComponent.builder()
                .commonComponent(CommonInjector.getComponent())
                .activityModule(ActivityModule(this))
                .build()
        dialogFactory = component.dialogFactory()

        // The presenter gets an analytics tracker and interactor plus a SupportAccessInteractor
        // whose RetrofitApiClient holds two factories, one for microservices and one for the
        // monolith API, each with its own certificate transparency, app information and
        // per-request hook objects.
        presenter = GrantAccessSettingsPresenter().apply {
            grantAccessAnalyticsTracker = component.grantAccessAnalyticsTracker()
            supportAccessInteractor = SupportAccessInteractor().apply {
                userDetails = component.userDetails()
                apiClient = RetrofitApiClient().apply {
                    microservicesNetworkingFactory = MicroservicesNetworkingFactory().apply {
                        userDetails = component.userDetails()
                        context = component.commonComponent.context()
                        platformUrl = component.microservicesUrl()
                        certificateTransparencyProvider = CertificateTransparencyProvider()
                        appInformationProvider = AppInformationProvider()
                        runBeforeEachApiRequest = RunBeforeEachApiRequest().apply {
                            analyticsInteractor = component.analyticsInteractor()
                            userDetails = component.userDetails()
                        }
                    }
                    monolithRetrofitFactory = MonolithRetrofitFactory().apply {
                        platformUrl = component.commonComponent.platformUrl()
                        microservicesUrl = component.microservicesUrl()
                        // Monolith requests also get an ActAsOtherAccountProvider built on the
                        // common resource retriever and a new DevSettingsModel.
                        actAsOtherAccountProvider = ActAsOtherAccountProvider().apply {
                            resourceRetriever = component.commonComponent.resourceRetriever()
                            devSettingsModel = DevSettingsModel()
                        }
                        certificateTransparencyProvider = CertificateTransparencyProvider()
                        appInformationProvider = AppInformationProvider()
                        runBeforeEachApiRequest = RunBeforeEachApiRequest().apply {
                            analyticsInteractor = component.analyticsInteractor()
                            userDetails = component.userDetails()
                        }
                        context = component.commonComponent.context()
                    }
                }
            }
            analyticsInteractor = component.analyticsInteractor()
        }
        // showSavingLoader uses this to tint the saving dialog.
        accent = component.commonComponent.accentColor()

        setSupportActionBar(findViewById<BrandAwareToolbar>(R.id.toolbar))
        // The non-null assertion relies on setSupportActionBar above having installed the toolbar;
        // without it this line throws.
        supportActionBar!!.setTitle(R.string.grant_access_for_support)
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        this.setNavigationBarColor(R.color.white_fifty_percent_alpha,
                findViewById<RelativeLayout>(R.id.root_view))

        findViewById<TextView>(R.id.info).setFormattedText(this.getString(R.string.grant_access_description))

        // The whole row is clickable; the switch state picks the revoke or the grant prompt (case 8).
        findViewById<LinearLayout>(R.id.grant_access_switch_container).setOnClickListener(DispatchingClickListener(this, 8))

        // Set after the views are ready; onResume always follows onCreate, so the first
        // loadGrantAccessDetails already has a view to report to.
        presenter.view = this
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: work started by the presenter is dropped while the screen is away,
        // and a new load starts when it returns.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only the first, so the switch and subtitle are
        // refreshed each time.
        presenter.loadGrantAccessDetails()
    }

    override fun showLoader() {
        // The inline loader is for fetching the details; saving uses the modal dialog below
        // instead.
        findViewById<BrandAwareLoader>(R.id.loader).setVisibility(android.view.View.VISIBLE)
    }

    override fun hideLoader() {
        findViewById<BrandAwareLoader>(R.id.loader).setVisibility(android.view.View.GONE)
    }

    override fun showSavingLoader() {
        // Each call makes a new dialog and replaces the reference; it is not cancelable, so the
        // back button cannot close it while a save runs.
        this.loadingDialog = LoadingDialog(this, R.string.please_wait)
        this.loadingDialog!!.color = accent.getColor()
        this.loadingDialog!!.setCancelable(false)
        this.loadingDialog!!.show()
    }

    override fun hideSavingLoader() {
        // Dismisses only the dialog made most recently.
        this.loadingDialog?.dismiss()
    }

    override fun showContent() {
        // Fades alpha to 1 over 200 ms instead of changing visibility.
        fadeIn(findViewById<LinearLayout>(R.id.container))
    }

    override fun hideContent() {
        fadeOut(findViewById<LinearLayout>(R.id.container))
    }

    override fun showErrorMessage(message: String) {
        // Each error message opens its own dialog from the factory.
        dialogFactory.createErrorDialog(message).show()
    }

    override fun showGrantAccessPrompt() {
        // Accept calls presenter.grantAccess and then closes the dialog; Decline cancels it.
        dialogFactory.createPromptDialog(R.string.dialog_confirmation_title, R.string.grant_access, R.string.accept, R.string.decline).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    this@GrantAccessSettingsActivity.presenter.grantAccess()
                    dialog?.dismiss()
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
            // Decline cancels the dialog, so it also reaches this listener, which is built with
            // this activity and 0.
            setOnCancelListener(DialogCancelListener(this@GrantAccessSettingsActivity, 0))
            show()
        }
    }

    override fun showRevokeAccessPrompt() {
        // Same shape as the grant prompt, but OK calls presenter.revokeAccess and no cancel
        // listener is set, so Cancel only closes the dialog.
        dialogFactory.createPromptDialog(R.string.dialog_confirmation_title, R.string.revoke_access, R.string.dialog_button_ok, R.string.cancel).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    this@GrantAccessSettingsActivity.presenter.revokeAccess()
                    dialog?.dismiss()
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
            show()
        }
    }

    override fun showAccessUntil(timestamp: Timestamp) {
        // A checked switch means access is granted, and the subtitle shows when it ends.
        findViewById<BrandAwareSwitch>(R.id.grant_access_switch).isChecked = true
        findViewById<TextView>(R.id.grant_access_subtitle).text = getString(R.string.granted_till,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(timestamp.toDate()))
        findViewById<TextView>(R.id.grant_access_subtitle).visible()
    }

    override fun showAccessRevoked() {
        // Unchecks the switch, then clears and hides the subtitle so no old end time is left
        // behind.
        findViewById<BrandAwareSwitch>(R.id.grant_access_switch).isChecked = false
        findViewById<TextView>(R.id.grant_access_subtitle).text = null
        findViewById<TextView>(R.id.grant_access_subtitle).gone()
    }

    fun fadeIn(view: View) {
        // The animation starts without an explicit start call; fadeOut uses the same 200 ms
        // duration.
        view.animate().alpha(1.0f).setDuration(200)
    }

    fun fadeOut(view: View) {
        view.animate().alpha(0.0f).setDuration(200)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-out-to-the-right pair replaces the default exit
        // transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    companion object
}
