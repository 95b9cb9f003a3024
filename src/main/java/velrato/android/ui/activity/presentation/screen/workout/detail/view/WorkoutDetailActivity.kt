/*
 * Shows one workout plan as a list, found by the plan local id in its launch intent, and offers
 * copying and scheduling it. onCreate wires the list to the adapter, sets both button handlers and
 * starts the load last. Each presenter call runs through applySchedulers and reports a failure as
 * a general error toast.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view

import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar
import javax.inject.Inject

/** A workout plan's days and activities, with copy (opens the copy) and schedule (four weeks, on today's weekday). */
class WorkoutDetailActivity : BaseActivity() {
    @Inject lateinit var presenter: WorkoutDetailPresenter

    val adapter = WorkoutDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_detail)
        // Injection comes before the handlers and the load, which all read presenter.
        Injector.obtain(this).inject(this)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@WorkoutDetailActivity)
            adapter = this@WorkoutDetailActivity.adapter
        }
        findViewById<android.view.View>(R.id.copy_button).setOnClickListener {
            // The copy is opened by reusing this screen's own intent with the plan id replaced, so
            // any other extras it carried go along.
            presenter.copy().applySchedulers().subscribe({ copy ->
                startActivity(intent.setClass(this, WorkoutDetailActivity::class.java).putExtra(EXTRA_PLAN_LOCAL_ID, copy.localId!!))
            }, { showMessage(R.string.error_general) })
        }
        findViewById<android.view.View>(R.id.schedule_button).setOnClickListener {
            val today = Timestamp.now()
            val weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            // The end is today plus 27 × 86,400,000 = 2,332,800,000 ms. Counting today, that spans
            // 28 days, so today's weekday falls in it four times.
            presenter.schedule(today, Timestamp.fromMillis(today.millis + 27 * DAY_MILLIS), setOf(weekday))
                .applySchedulers().subscribe({ showMessage(R.string.workout_scheduled) }, { showMessage(R.string.error_general) })
        }
        // Without the extra, the plan local id is 0.
        presenter.loadItems(intent.getLongExtra(EXTRA_PLAN_LOCAL_ID, 0)).applySchedulers().subscribe({ items ->
            adapter.items = items
            adapter.notifyDataSetChanged()
        }, { showMessage(R.string.error_general) })
    }

    private fun showMessage(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()

    companion object {
        const val EXTRA_PLAN_LOCAL_ID = "plan_local_id"
        private const val DAY_MILLIS = 86_400_000L
    }
}
