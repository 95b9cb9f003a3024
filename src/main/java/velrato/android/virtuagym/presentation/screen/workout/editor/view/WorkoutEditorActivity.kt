package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.zip
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/**
 * The workout editor's list: each plan day's activities, linked runs shown as one group. Tapping an
 * activity links it to the next one; tapping a group unlinks it.
 */
class WorkoutEditorActivity : BaseActivity() {
    @Inject lateinit var retrieveInteractor: WorkoutEditorRetrieveInteractor
    @Inject lateinit var linkInteractor: ActivityListItemLinkInteractor

    val adapter = Adapter()
    private var planLocalId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_editor)
        Injector.obtain(this).inject(this)
        planLocalId = (intent.getSerializableExtra(EXTRA_PARAMETERS) as? WorkoutEditorConstructionParameters)?.planDefinitionLocalId
            ?: intent.getLongExtra(EXTRA_PLAN_LOCAL_ID, 0)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@WorkoutEditorActivity)
            adapter = this@WorkoutEditorActivity.adapter
        }
        load()
    }

    fun load() {
        retrieveInteractor.getActivitiesByDay(planLocalId).applySchedulers().subscribe { days ->
            adapter.rows = days.flatMap { (day, items) -> listOf<Any>(day) + items }
            adapter.notifyDataSetChanged()
        }
    }

    private fun setLinked(items: List<WorkoutEditorActivityItem>, linked: Boolean) {
        zip(items.map { linkInteractor.setLinked(it, linked) }).applySchedulers().subscribe { load() }
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<Any> = emptyList()

        override fun getItemCount() = rows.size

        override fun getItemViewType(position: Int) = if (rows[position] is LinkedActivitiesWorkoutEditorListItem) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) CanSelectLinkedActivitiesItemViewHolder(parent.inflate(R.layout.view_holder_linked_activities))
            else object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_workout_detail_row)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            if (row is LinkedActivitiesWorkoutEditorListItem) {
                (holder as CanSelectLinkedActivitiesItemViewHolder).bind(row)
                holder.itemView.setOnClickListener { setLinked(row.activities, false) }
                return
            }
            val title = holder.itemView.findViewById<TextView>(R.id.title)
            if (row is WorkoutEditorActivityItem) {
                title.text = row.name
                holder.itemView.setOnClickListener { setLinked(listOf(row), true) }
            } else {
                title.text = getString(R.string.workout_day, row as Int)
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    companion object {
        const val EXTRA_PARAMETERS = "workout_editor_parameters"
        const val EXTRA_PLAN_LOCAL_ID = "plan_local_id"
    }
}
