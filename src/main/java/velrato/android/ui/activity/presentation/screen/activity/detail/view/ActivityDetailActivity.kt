package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.os.Bundle
import android.text.format.DateFormat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rx.subscriptions.CompositeSubscription
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapter
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryTypeListAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** An activity definition's detail (Navigator's activity info): the user's history of it, newest first; a tapped row is selected. */
class ActivityDetailActivity : BaseActivity(), ActivityDetailHistoryPresenter.View {

    @Inject
    lateinit var presenter: ActivityDetailHistoryPresenter

    @Inject
    lateinit var activityHistoryBus: ActivityHistoryBus

    var adapter: ActivityHistoryListAdapter? = null

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_detail)
        // Must run before presenter or the bus are touched, since both are lateinit and throw
        // until injected.
        Injector.obtain(this).inject(this)
        presenter.view = this
        val list = findViewById<RecyclerView>(R.id.history_list).apply { layoutManager = LinearLayoutManager(this@ActivityDetailActivity) }
        // Row taps reach the screen through the bus, not the adapter. The tapped position becomes
        // the selection.
        subscriptions.add(activityHistoryBus.subject.ofType(ActivityHistoryListItemViewHolder.ListItemClicked::class.java)
            .subscribe { showSelectedIndex(it.position) })
        // The id arrives as a string extra and must be present and numeric.
        subscriptions.add(presenter.historyInteractor.getHistory(intent.getStringExtra(Navigator.EXTRA_ID)!!.toLong()).applySchedulers().subscribe { history ->
            adapter = ActivityHistoryTypeListAdapter(history.firstOrNull()?.typeData is ActivityHistoryItem.StrengthTypeData).apply {
                // A row's label heads the month of the rows below its divider.
                items = history.mapIndexed { i, item ->
                    ActivityHistoryListItem(item, lazy { DateFormat.format("MMMM yyyy", history.getOrElse(i + 1) { item }.timestamp.millis).toString() })
                }
            }
            list.adapter = adapter
        })
    }

    override fun onDestroy() {
        // Ends both subscriptions, so neither a bus tap nor a late history load reaches the
        // destroyed screen.
        subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Does nothing until the history has loaded and the adapter exists.
     */
    override fun showSelectedIndex(index: Int) {
        adapter?.let {
            it.selectedPosition = index
            it.notifyDataSetChanged()
        }
    }

    // The screen has no history chart: nothing shows a filter or values.
    override fun showHistoryFilter(type: ActivityHistoryFilterType, value: Float) = Unit

    override fun showHistoryValues(values: List<Float>) = Unit
}
