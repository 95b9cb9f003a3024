/*
 * Edits a workout plan's activities, grouped by plan day, in a RecyclerView. The plan's local id
 * comes from the intent, either from serialized WorkoutEditorConstructionParameters or from a
 * plain long extra. load fetches the activities per day and flattens them into rows of day numbers
 * and items, and only then loads the plan header from those activities. Every link, unlink or
 * delete goes to the link interactor or the model and then calls load again, so the list and
 * header are rebuilt from the stored data rather than patched in place.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rx.Single
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.zip
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.PlanDefinitionMerger
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The workout editor: the plan's title, equipment and duration, then each plan day's activities, linked
 * runs shown as one group. Tapping an activity links it to the next one; tapping a group unlinks it; a
 * long press deletes it.
 */
class WorkoutEditorActivity : BaseActivity() {
    @Inject lateinit var retrieveInteractor: WorkoutEditorRetrieveInteractor
    @Inject lateinit var linkInteractor: ActivityListItemLinkInteractor
    @Inject lateinit var model: WorkoutEditorModel
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    val adapter = Adapter()
    private var planLocalId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_editor)
        // Injection must happen before load reads the lateinit fields, which would throw if read
        // uninjected.
        Injector.obtain(this).inject(this)
        // The parameters object wins when present; otherwise the long extra is read, and 0 is used
        // when neither is set.
        planLocalId = (intent.getSerializableExtra(EXTRA_PARAMETERS) as? WorkoutEditorConstructionParameters)?.planDefinitionLocalId
            ?: intent.getLongExtra(EXTRA_PLAN_LOCAL_ID, 0)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@WorkoutEditorActivity)
            // The qualified name is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@WorkoutEditorActivity.adapter
        }
        load()
    }

    fun load() {
        retrieveInteractor.getActivitiesByDay(planLocalId).applySchedulers().subscribe { days ->
            adapter.rows = days.flatMap { (day, items) -> listOf<Any>(day) + items }
            adapter.notifyDataSetChanged()
            // The header is loaded from every activity in the rows: linked groups are opened up by
            // activitiesOf, and day rows add none; the !! requires each item to carry its
            // activity.
            loadPlan(adapter.rows.flatMap { activitiesOf(it) }.map { it.activity!! })
        }
    }

    /** The plan's title, and the equipment and duration of its activities as the merger sets them. */
    private fun loadPlan(activities: List<Activity>) {
        // distinct keeps one id per activity definition, so an activity used several times is
        // looked up once.
        val definitionIds = activities.map { it.actDefId }.distinct()
        // The equipment and type lookups are zipped, and PlanDefinitionMerger combines their
        // results with the plan and the activities into the object whose fields are shown.
        model.loadPlanDefinition(planLocalId).flatMap { plan ->
            Single.zip(model.planDefinitionEquipmentRepository.find(definitionIds), activityDefinitionRepository.findTypes(definitionIds),
                PlanDefinitionMerger(plan, model, activities)).applySchedulers()
        }.subscribe { plan ->
            findViewById<TextView>(R.id.workout_title).text = plan.title
            findViewById<TextView>(R.id.workout_equipment).text = plan.equipment
            // The conversion truncates, e.g. 150 seconds shows as 2 minutes.
            findViewById<TextView>(R.id.workout_duration).text = getString(R.string.minutes_short, TimeUnit.SECONDS.toMinutes(plan.durationSeconds))
        }
    }

    /**
     * Day rows, and any other row type, yield no activities.
     */
    private fun activitiesOf(row: Any) = when (row) {
        is LinkedActivitiesWorkoutEditorListItem -> row.activities
        is WorkoutEditorActivityItem -> listOf(row)
        else -> emptyList()
    }

    /** A long press on an activity or linked group deletes it from the plan. */
    private fun delete(row: Any): Boolean {
        model.deleteActivities(activitiesOf(row)).applySchedulers().subscribe { load() }
        // Returning true marks the long press as handled, so no click follows it.
        return true
    }

    private fun setLinked(items: List<WorkoutEditorActivityItem>, linked: Boolean) {
        // One setLinked call per item; the calls are combined with zip, and the list is reloaded
        // from the combined result.
        zip(items.map { linkInteractor.setLinked(it, linked) }).applySchedulers().subscribe { load() }
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rows: List<Any> = emptyList()

        override fun getItemCount() = rows.size

        /**
         * Type 1 is a linked group; 0 covers both activity rows and day rows, which share the
         * plain row layout.
         */
        override fun getItemViewType(position: Int) = if (rows[position] is LinkedActivitiesWorkoutEditorListItem) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) CanSelectLinkedActivitiesItemViewHolder(parent.inflate(R.layout.view_holder_linked_activities))
            else object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_workout_detail_row)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            if (row is LinkedActivitiesWorkoutEditorListItem) {
                (holder as CanSelectLinkedActivitiesItemViewHolder).bind(row)
                // Tapping a group unlinks all of its activities at once.
                holder.itemView.setOnClickListener { setLinked(row.activities, false) }
                holder.itemView.setOnLongClickListener { delete(row) }
                // Returning here keeps the plain-row binding below from running on a group holder.
                return
            }
            val title = holder.itemView.findViewById<TextView>(R.id.title)
            if (row is WorkoutEditorActivityItem) {
                title.text = row.name
                // A tap calls setLinked with true for just this item.
                holder.itemView.setOnClickListener { setLinked(listOf(row), true) }
                holder.itemView.setOnLongClickListener { delete(row) }
            } else {
                // Any row that is neither a group nor an activity is taken to be a day number; the
                // cast throws for anything else.
                title.text = getString(R.string.workout_day, row as Int)
                // Listeners are cleared because a recycled holder may still carry an activity
                // row's click and long-click actions.
                holder.itemView.setOnClickListener(null)
                holder.itemView.setOnLongClickListener(null)
            }
        }
    }

    companion object {
        const val EXTRA_PARAMETERS = "workout_editor_parameters"
        const val EXTRA_PLAN_LOCAL_ID = "plan_local_id"
    }
}
