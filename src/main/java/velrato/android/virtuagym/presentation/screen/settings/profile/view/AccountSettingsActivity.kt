/*
 * Shows the user's account rows and routes their taps. onCreate injects the dependencies and wires
 * seven rows to AccountSettingsClickListener by action code. It wires the name and email rows to
 * their edit dialogs, then fills the rows and asks the presenter for the view state. refreshView
 * re-reads every row from the prefs and UserDetails. The presenter drives the View methods that
 * lock rows, show progress or errors and hide sections.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerActivityComponent
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.common.presentation.widget.userProfile.EditNameDialog
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.profile.presenter.AccountSettingsPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.text.DateFormat
import javax.inject.Inject

/** The user's account: profile, birth date, body and units; each row opens its dialog. */
class AccountSettingsActivity : BaseActivity(), AccountSettingsPresenter.View {
    @Inject lateinit var presenter: AccountSettingsPresenter
    @Inject lateinit var editUsernameDialog: EditUsernameDialog
    @Inject lateinit var editNameDialog: EditNameDialog
    @Inject lateinit var editUserEmailDialog: EditUserEmailDialog
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * Read through getString each time, so it follows the current string resources.
     */
    override val noNetworkMessage: String
        get() = getString(R.string.error_action_requires_network)

    /**
     * Looked up again on each access, so it is valid only after setContentView.
     */
    private val rows get() = findViewById<ViewGroup>(R.id.rows)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)
        // Runs after super.onCreate and before any injected field is read; a field used earlier
        // would throw, because it is lateinit.
        DaggerActivityComponent.builder().commonComponent(CommonInjector.getComponent()).activityModule(ActivityModule(this)).build().inject(this)
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.account_settings)

        // Each pair binds a row to one listener action code; the weight unit row uses this
        // activity's own code.
        listOf(R.id.distance_unit to AccountSettingsClickListener.CHANGE_DISTANCE_UNIT, R.id.username to AccountSettingsClickListener.CHANGE_USERNAME,
            R.id.birth_date to AccountSettingsClickListener.CHANGE_DOB, R.id.height to AccountSettingsClickListener.CHANGE_HEIGHT,
            R.id.body_statistics to AccountSettingsClickListener.FOLLOW_BODY_STATISTICS,
            R.id.physical_condition to AccountSettingsClickListener.CHANGE_PHYSICAL_CONDITION,
            R.id.weight_unit to WEIGHT_UNIT).forEach { (row, action) -> findViewById<View>(row).setOnClickListener(AccountSettingsClickListener(this, action)) }
        findViewById<View>(R.id.name).setOnClickListener {
            // The listener is set on every tap, before the dialog shows, so a save redraws the
            // rows.
            editNameDialog.listener = object : EditNameDialog.Listener { override fun onSaved() = refreshView() }
            editNameDialog.show(supportFragmentManager, "editName")
        }
        findViewById<View>(R.id.email).setOnClickListener {
            editUserEmailDialog.listener = object : EditUserEmailDialog.Listener { override fun onSaved() = refreshView() }
            editUserEmailDialog.show(supportFragmentManager, "editEmail")
        }

        // Set before refreshViewState, since the presenter reports back through this view.
        presenter.view = this
        refreshView()
        presenter.refreshViewState()
    }

    private fun row(id: Int, label: Int, value: String) {
        // Label and value are joined with a colon, for example Height: 180.
        findViewById<TextView>(id).text = getString(label) + ": " + value
    }

    override fun refreshView() {
        val prefs = VelratoAppBase.prefs()
        // Empty prefs give an empty string, and the trim drops the joining space, so a first name
        // of Ann with no last name shows as Ann.
        row(R.id.name, R.string.user_profile_edit_name, (prefs.getString("profile.firstname", "") + " " + prefs.getString("profile.lastname", "")).trim())
        row(R.id.email, R.string.user_profile_edit_email, prefs.getUserEmail())
        updateUsername(userDetails.getUserName())
        // Uses the medium date style in the device locale, from java.text rather than the Android
        // DateFormat.
        row(R.id.birth_date, R.string.birth_date, DateFormat.getDateInstance(DateFormat.MEDIUM).format(prefs.getBirthDate().time))
        // Shows 0 when no height is stored.
        row(R.id.height, R.string.height, prefs.getInt("profile.height", 0).toString())
        // The physical condition value is used as an index, so it must lie within the
        // physical_conditions array.
        row(R.id.physical_condition, R.string.physical_condition, resources.getStringArray(R.array.physical_conditions)[userDetails.getPhysicalCondition()])
        // Indexed by enum ordinal, so each units array must list its entries in the enum's order.
        row(R.id.distance_unit, R.string.distance_unit, resources.getStringArray(R.array.distance_units)[userDetails.getDistanceUnit().ordinal])
        row(R.id.weight_unit, R.string.weight_unit, resources.getStringArray(R.array.weight_units)[userDetails.getWeightUnit().ordinal])
    }

    override fun updateUsername(username: String) = row(R.id.username, R.string.user_profile_edit_username, username)

    private fun setEditing(enabled: Boolean) {
        // Only direct children of the rows group are toggled.
        for (i in 0 until rows.childCount) rows.getChildAt(i).isEnabled = enabled
    }

    override fun enableEditing() = setEditing(true)
    override fun disableEditing() = setEditing(false)
    override fun showLockedIndicators() = findViewById<View>(R.id.locked_indicator).show()
    override fun hideLockedIndicators() = findViewById<View>(R.id.locked_indicator).gone()
    /**
     * Hides the three fitness rows: height, physical condition and body statistics.
     */
    override fun hideFitnessSettings() = listOf(R.id.height, R.id.physical_condition, R.id.body_statistics).forEach { findViewById<View>(it).gone() }
    override fun showProgress() = findViewById<View>(R.id.progress).show()
    override fun hideProgress() = findViewById<View>(R.id.progress).gone()
    override fun showNetworkError() = findViewById<View>(R.id.network_error).show()
    override fun hideNetworkError() = findViewById<View>(R.id.network_error).gone()
    /**
     * Each call builds a new error dialog from the factory.
     */
    override fun showError(message: String) = dialogFactory.createErrorDialog(message).show()
    override fun hideGenderOption() = findViewById<View>(R.id.gender).gone()
    override fun showUserAccountSection() = findViewById<View>(R.id.user_account_section).show()
    override fun hideLoginRequiredSection() = findViewById<View>(R.id.login_required).gone()

    companion object {
        /** Any code the click listener has no constant for opens the weight unit picker. */
        const val WEIGHT_UNIT = 6
    }
}
