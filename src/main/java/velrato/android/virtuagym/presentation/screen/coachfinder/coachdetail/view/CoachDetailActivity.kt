/*
 * Shows one coach's details and lets the user connect to that coach. onCreate hands the presenter
 * this view and the connected coach ids from the intent, wires the connect and website buttons,
 * then asks the presenter to load. The loaded profile, the ids and the subscriptions live on the
 * presenter, and this activity reads them back when a button is tapped or details are drawn. The
 * presenter's subscriptions are cleared when the activity is destroyed.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * A coach's details, loaded for the coach id in [EXTRA_COACH_ID]. Connecting makes the coach the
 * user's coach and goes back.
 */
class CoachDetailActivity : BaseActivity(), CoachDetailPresenter.View {

    @Inject lateinit var presenter: CoachDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_detail)
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        // The ids are set before loadData, so the presenter already has them when the profile
        // arrives.
        presenter.myConnectedCoachIds = getMyConnectedCoachIds()
        findViewById<View>(R.id.connect_button).setOnClickListener {
            // Before a profile has loaded, connect stores nothing but still goes back.
            presenter.coachProfile?.let { presenter.userDetails.setCoach(it.id, it.name) }
            presenter.navigator.goBack()
        }
        findViewById<View>(R.id.website_button).setOnClickListener {
            // A profile with no linkUrl makes the website button do nothing.
            presenter.coachProfile?.linkUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
        presenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear unsubscribes every subscription while leaving the CompositeSubscription usable.
        presenter.subscriptions.clear()
    }

    override fun getCoachProfile(): CoachProfile? = presenter.coachProfile

    override fun showCoachProfile(coachProfile: CoachProfile?) {
        // A null profile is ignored and leaves the screen as it is.
        coachProfile?.let { presenter.displayProfile(it) }
    }

    override fun showProfileAndConnectedCoaches(coachProfile: CoachProfile, myConnectedCoachIds: ArrayList<Long>) {
        // The ids are replaced before the profile is displayed, so the display uses the new ids.
        presenter.myConnectedCoachIds = myConnectedCoachIds
        presenter.displayProfile(coachProfile)
    }

    /**
     * A missing extra gives an empty list. The long array is copied into a new ArrayList.
     */
    override fun getMyConnectedCoachIds(): ArrayList<Long> =
        ArrayList(intent.getLongArrayExtra(EXTRA_CONNECTED_COACH_IDS)?.toList().orEmpty())

    /**
     * 0 when the intent carries no coach id.
     */
    override fun getCoachId(): Long = intent.getLongExtra(EXTRA_COACH_ID, 0L)

    override fun showLoader() = findViewById<View>(R.id.progress).show()

    override fun hideLoader() = findViewById<View>(R.id.progress).gone()

    override fun showEmptyState() = findViewById<View>(R.id.empty_state).show()

    override fun showError(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    override fun showCoachDetails() {
        findViewById<TextView>(R.id.coach_name).text = presenter.coachProfile?.name
    }

    override fun showConnectButton() = findViewById<View>(R.id.connect_button).show()

    override fun showCoachActions() = findViewById<View>(R.id.coach_actions).show()

    override fun showWebsiteLinkButton() = findViewById<View>(R.id.website_button).show()

    override fun showWebsiteLink(linkTitle: String) {
        findViewById<Button>(R.id.website_button).text = linkTitle
    }

    override fun showContentView() = findViewById<View>(R.id.content).show()

    /**
     * Judged only by the content view's visibility; INVISIBLE and GONE both count as not loaded.
     */
    override fun isContentLoaded(): Boolean = findViewById<View>(R.id.content).visibility == View.VISIBLE

    companion object {
        const val EXTRA_COACH_ID = "extra_coach_id"
        const val EXTRA_CONNECTED_COACH_IDS = "extra_connected_coach_ids"
    }
}
