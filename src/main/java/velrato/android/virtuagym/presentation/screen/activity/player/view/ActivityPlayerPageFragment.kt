/*
 * Shows one activity of the player. The fragment builds its presenter from the local and
 * definition ids in its arguments. After layout it posts a PostedAction and then the presenter's
 * load, and the load's subscription is cancelled when the view goes. The presenter calls back into
 * showActivityInfo, while clearContent and the info-container toggles act on the same view; these
 * read views through requireView, so they may run only while the view exists.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import androidx.camera.core.impl.PostedAction
import app.ui.click.DispatchingClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import rx.Subscription
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.virtuagym.pro.wenterprisessl.R

/** One activity's page of the activity player: its definition at once, then its sets and estimated one-rep max. */
class ActivityPlayerPageFragment : Fragment() {
    /**
     * Read by the presenter's model callback, which shows the info only while this is true and the
     * view exists.
     */
    var isReady = false
    lateinit var presenter: ActivityPlayerPagePresenter
    private var loading: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was made without newInstance.
        presenter = ActivityPlayerPagePresenter(this, requireArguments().getLong(LOCAL_ID), requireArguments().getLong(DEFINITION_ID))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_activity_player_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<SecondsCounter>(R.id.seconds_counter).apply { setOnClickListener(DispatchingClickListener(this, 14)) }
        // Once laid out, the page is ready: the definition shows (or the info is hidden), then the activity loads.
        view.post(PostedAction(this, 25))
        // Posts run in order on the main thread, so loading starts after the action posted just
        // before.
        view.post { loading = presenter.load() }
    }

    override fun onDestroyView() {
        // Cancelling stops a late result from reaching a view that no longer exists.
        loading?.unsubscribe()
        super.onDestroyView()
    }

    fun clearContent() {
        // Empties the four text views.
        listOf(R.id.name, R.id.sets, R.id.one_rep_max, R.id.from_plan).forEach { text(it).text = "" }
    }

    fun showInfoContainer() = requireView().findViewById<View>(R.id.info_container).show()

    fun hideInfoContainer() = requireView().findViewById<View>(R.id.info_container).hide()

    fun showActivityInfo(info: ActivityInfo) {
        text(R.id.name).text = info.definition.name
        // One line per set, formatted from its reps and weight; with no activity the text is
        // empty.
        text(R.id.sets).text = info.activity?.sets?.joinToString("\n") { getString(R.string.player_set, it.reps, it.weight.value) } ?: ""
        // Empty when the info has no one-rep-max set.
        text(R.id.one_rep_max).text = info.oneRepMaxSet?.let { getString(R.string.player_one_rep_max, it.weight.value) } ?: ""
        text(R.id.from_plan).text = if (info.isFromPlan) getString(R.string.player_from_plan) else ""
    }

    /**
     * requireView throws outside the view's lifetime.
     */
    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    companion object {
        const val LOCAL_ID = "local_id"
        const val DEFINITION_ID = "definition_id"

        // The ids go into the arguments, so they survive recreation of the fragment.
        fun newInstance(localId: Long, definitionId: Long) =
            ActivityPlayerPageFragment().apply { arguments = bundleOf(LOCAL_ID to localId, DEFINITION_ID to definitionId) }
    }
}
