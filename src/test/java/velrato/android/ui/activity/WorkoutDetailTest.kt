package velrato.android.ui.activity

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.CommonSyncTimestampTracker.Options
import velrato.android.stubs.server.ApiServerStandIn
import velrato.android.virtuagym.presentation.screen.checkinbarcode.waitFor
import android.widget.TextView
import velrato.android.common.injection.CommonInjector
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.view.WorkoutDetailActivity
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.pro.wenterprisessl.R
import java.util.Calendar
import android.view.View
import android.widget.RelativeLayout
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder

@RunWith(RobolectricTestRunner::class)
class WorkoutDetailTest {
    /**
     * A getter, so the database is looked up from the injector on each use.
     */
    private val db get() = CommonInjector.get().db()

    /**
     * Started when the test class is instantiated, which JUnit does once per test, and shut down
     * after each test.
     */
    private val server = ApiServerStandIn().start()

    @After
    fun stop() = server.shutdown()

    /**
     * Returns the plan's local id. Day 1 holds Squat 600 s, Run 1200 s and Squat 60 s in orders 1
     * to 3, and day 2 holds Run 900 s. With linkFirst, the first Squat is linked to the Run after
     * it.
     */
    private fun seedPlan(linkFirst: Boolean = false): Long {
        // The definitions come from the server through the app's sync.
        listOf(Triple(11L, "Squat", "Barbell"), Triple(12L, "Run", "Treadmill")).forEachIndexed { i, (id, name, equipment) ->
            server.add("activity/definition", JSONObject().put("id", id).put("name", name).put("type", i + 1).put("met", 6.0)
                .put("equipment", equipment).put("musc_prim_keys", JSONArray(listOf("legs"))))
        }
        // Stores a last-sync time of 1 ms for the activity data before the sync is started.
        CommonSyncTimestampTracker.setLastSyncTimestamp(Options.ACTIVITY, Timestamp.fromMillis(1))
        val run = CommonInjector.get().syncWorkerManager().startSync(0)
        // The plan refers to definitions 11 and 12, so the sync must finish, shown by its
        // subscription ending, before the plan and activities are inserted.
        waitFor { run.isUnsubscribed }
        val plan = InsertPlanAction().call(PlanDefinition().apply { title = "Legs"; durationSeconds = 1800 }).toBlocking().value()
        val recipe = { def: Long, day: Int, ord: Int, secs: Long ->
            Activity().apply { actDefId = def; dayId = day; order = ord; duration = secs; planDefinitionLocalId = plan.localId }
        }
        val first = recipe(11, 1, 1, 600).apply { linkedToNextInOrder = linkFirst }
        // The mapper needs its activityMapper set before insert is called.
        ActivityDataMapper().apply { activityMapper = ActivityMapper() }
            .insert(listOf(first, recipe(12, 1, 2, 1200), recipe(11, 1, 3, 60), recipe(12, 2, 1, 900))).toBlocking().value()
        return plan.localId!!
    }

    /**
     * Returns column 0 of the first row, such as a count(*) result; use closes the cursor.
     */
    private fun count(sql: String, vararg args: String) = db.rawQuery(sql, args).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun detailListsDaysAndActivitiesThenCopyAndScheduleStoreThem() {
        val planId = seedPlan()
        val intent = Intent().putExtra(WorkoutDetailActivity.EXTRA_PLAN_LOCAL_ID, planId)
        val screen = Robolectric.buildActivity(WorkoutDetailActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for at most 10 s for the adapter to fill; the main looper must be idled to deliver
        // the results posted to it.
        while (screen.adapter.items.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        val items = screen.adapter.items
        // The header comes first, then each day header followed by its activities in order.
        assertEquals(listOf("Legs", "Day 1", "Squat", "Run", "Squat", "Day 2", "Run"), items.map {
            when (it) { is WorkoutDetailHeaderItem -> it.title; is WorkoutDetailDayHeaderItem -> it.dayName; else -> (it as WorkoutDetailActivityItem).name }
        })
        assertEquals(4, (items[0] as WorkoutDetailHeaderItem).activityCount)
        // Day 1 lasts 600 + 1200 + 60 = 1860 seconds.
        assertEquals(1860L, (items[1] as WorkoutDetailDayHeaderItem).duration.seconds)
        // The equipment of the two definitions is joined with a comma and a space.
        assertEquals("Barbell, Treadmill", (items[0] as WorkoutDetailHeaderItem).equipment)
        // 6 MET × 70 kg × 1/6 h
        assertEquals(70 to listOf("legs"), (items[2] as WorkoutDetailActivityItem).let { it.calories to it.primaryMuscleGroupKeys })

        // Copying creates a second plan with a new local id and a copy of all four activities,
        // still unscheduled with no timestamp.
        val copy = screen.presenter.copy().toBlocking().value()
        assertTrue(copy.localId != planId)
        assertEquals(2, count("select count(*) from plan"))
        assertEquals(4, count("select count(*) from actinst where plan_definition_local_id = ? and timestamp is null", copy.localId.toString()))

        // Two weeks from a Monday, on Mondays and Wednesdays: days 1, 2, 1, 2 of the plan.
        val monday = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 1, 9, 30) }.timeInMillis
        // Mondays and Wednesdays within 13 days from a Monday give four dates. Day 1 has three
        // activities and day 2 has one, so 3 + 1 + 3 + 1 = 8 activities are scheduled.
        val scheduled = screen.presenter.schedule(Timestamp.fromMillis(monday), Timestamp.fromMillis(monday + 13 * 86_400_000L),
            setOf(Calendar.MONDAY, Calendar.WEDNESDAY)).toBlocking().value()
        assertEquals(8, scheduled.size)
        // Scheduling creates a single plan instance for the original plan.
        assertEquals(1, count("select count(*) from planinst where plan_definition_local_id = ?", planId.toString()))
        val dayStart = Timestamp.fromMillis(monday).startOfDay().millis
        // Scheduled activities are stamped with the start of their day, not with the 9:30 time.
        // Those on the first Monday keep day 1's definitions and orders.
        assertEquals(listOf(11L to 1, 12L to 2, 11L to 3), scheduled.filter { it.timestamp.millis == dayStart }.map { it.actDefId to it.order })
        assertEquals(8, count("select count(*) from actinst where timestamp is not null and planinst_local_id is not null"))
    }

    /**
     * Polls read until the predicate holds or 10 s pass, idling the main looper between tries. It
     * returns a fresh read even on timeout, so the next assertion reports the actual value.
     */
    private fun <T> await(read: () -> T, until: (T) -> Boolean): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (!until(read()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        return read()
    }

    /**
     * Turns rows into strings. A linked group joins its activity names with "+", a single activity
     * gives its name, and any other row, a day header, is printed as "day " plus its string form.
     */
    private fun names(rows: List<Any>) = rows.map {
        when (it) { is LinkedActivitiesWorkoutEditorListItem -> it.activities.joinToString("+") { a -> a.name!! }; is WorkoutEditorActivityItem -> it.name; else -> "day $it" }
    }

    @Test
    fun editorListsLinkedGroupsAndTapsUnlinkAndLinkThem() {
        val planId = seedPlan(linkFirst = true)
        val intent = Intent().putExtra(WorkoutEditorActivity.EXTRA_PARAMETERS, WorkoutEditorConstructionParameters(planId, 0, null, null))
        val controller = Robolectric.buildActivity(WorkoutEditorActivity::class.java, intent).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // With linkFirst, the first Squat and the Run form one group row.
        assertEquals(listOf("day 1", "Squat+Run", "Squat", "day 2", "Run"), names(await({ screen.adapter.rows }) { it.isNotEmpty() }))
        // The list must be laid out before holders can be found, and this is repeated after each
        // change so the new positions are bound.
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        // Tapping the linked group splits it, which gives six rows.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("day 1", "Squat", "Run", "Squat", "day 2", "Run"), names(await({ screen.adapter.rows }) { it.size == 6 }))
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        // Tapping the single Run at position 2 links it to the Squat after it, which gives five
        // rows.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf("day 1", "Squat", "Run+Squat", "day 2", "Run"), names(await({ screen.adapter.rows }) { it.size == 5 }))
        // Exactly one activity row is left both linked and dirty.
        assertEquals(1, count("select count(*) from actinst where linked_to_next_in_order = 1 and dirty = 1"))
    }

    /** The editor on a plan whose first two activities are linked, with its list laid out. */
    private fun openLinkedEditor(): Pair<WorkoutEditorActivity, RecyclerView> {
        val intent = Intent().putExtra(WorkoutEditorActivity.EXTRA_PARAMETERS, WorkoutEditorConstructionParameters(seedPlan(linkFirst = true), 0, null, null))
        val screen = Robolectric.buildActivity(WorkoutEditorActivity::class.java, intent).setup().get()
        await({ screen.adapter.rows }) { it.isNotEmpty() }
        val list = screen.findViewById<RecyclerView>(R.id.list)
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        return screen to list
    }

    @Test
    fun linkedGroupShowsItsUntickedBoxAndLinkLineAndTicksTheGroup() {
        val (_, list) = openLinkedEditor()
        // Position 1 is the linked Squat+Run group.
        val holder = list.findViewHolderForAdapterPosition(1) as CanSelectLinkedActivitiesItemViewHolder
        val box = holder.view.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox)
        // PostedAction case 23: the line, then a divider and a connector at the second activity
        assertEquals(3, await({ holder.view.findViewById<RelativeLayout>(R.id.link_container).childCount }) { it > 0 })
        // PostedAction case 22, then its CheckedChangeDispatcher case 3
        assertEquals(View.VISIBLE to false, box.visibility to box.isChecked)
        // Ticking the box marks the group's item as selected.
        box.performClick()
        assertTrue((holder.item as Selectable).isSelected())
    }

    @Test
    fun editorShowsThePlansTitleEquipmentAndDurationAndALongPressDeletesAnActivity() {
        val planId = seedPlan()
        val intent = Intent().putExtra(WorkoutEditorActivity.EXTRA_PARAMETERS, WorkoutEditorConstructionParameters(planId, 0, null, null))
        // The header texts are read together; the first one is empty until the plan loads.
        val screen = Robolectric.buildActivity(WorkoutEditorActivity::class.java, intent).setup().get()
        val header = { listOf(R.id.workout_title, R.id.workout_equipment, R.id.workout_duration).map { screen.findViewById<TextView>(it).text.toString() } }
        // 600 + 1200 + 60 + 900 seconds of activities
        assertEquals(listOf("Legs", "Barbell, Treadmill", "46 min"), await(header) { it[0].isNotEmpty() })
        val list = screen.findViewById<RecyclerView>(R.id.list)
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        // Row 2 is the Run on day 1, and its local id is kept so the database can be checked after
        // the deletion.
        val run = (screen.adapter.rows[2] as WorkoutEditorActivityItem).activityLocalId
        list.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        assertEquals(listOf("day 1", "Squat", "Squat", "day 2", "Run"), names(await({ screen.adapter.rows }) { it.size == 5 }))
        // Without the 1200 s Run, 600 + 60 + 900 = 1560 s, which is shown as 26 min.
        assertEquals("26 min", await(header) { it[2] != "46 min" }[2])
        // The delete is soft: the row stays, flagged as deleted and dirty.
        assertEquals(1, count("select count(*) from actinst where _id = ? and deleted = 1 and dirty = 1", run.toString()))
    }

    @Test
    fun rebindingALinkedGroupLeavesOneLinePerLink() {
        val (screen, list) = openLinkedEditor()
        // Position 1 is the linked group, whose link container starts with three children.
        val holder = list.findViewHolderForAdapterPosition(1)!!
        val lines = { holder.itemView.findViewById<RelativeLayout>(R.id.link_container).childCount }
        assertEquals(3, await(lines) { it > 0 })
        // A change with a payload rebinds the same holder.
        screen.adapter.notifyItemChanged(1, Unit)
        list.measure(1080, 4000); list.layout(0, 0, 1080, 4000)
        // It is the same holder, so any link views drawn again are added to a container that
        // already holds three.
        assertSame(holder, list.findViewHolderForAdapterPosition(1))
        // Lets the posted drawing work run.
        repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // Still three children, so rebinding replaces the lines instead of adding to them.
        assertEquals(3, lines())
    }
}
