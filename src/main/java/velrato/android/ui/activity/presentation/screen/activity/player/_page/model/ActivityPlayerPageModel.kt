/*
 * load runs one chain. It finds the activity by local id and pairs it with its definition, or a
 * placeholder if none is stored. It passes the result through two ActivityPlayerInfoFunc steps,
 * switching to the main thread between them. Errors are only printed. updateView hands
 * activityInfo to the onInfo callback. Add1RMCalculatedSet turns the last performance into an
 * estimated one-rep set. findDefinition reads a definition row straight from the database, and
 * StrengthActivityEditorPresenter uses it too.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import activityplayer.ActivityPlayerInfoFunc
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.functions.Func1
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Weight
import velrato.android.common.extensions.selectCursor
import kotlin.math.roundToInt

/** Loads one activity of the player with its definition and its one-rep max estimated from the user's history. */
class ActivityPlayerPageModel(private val onInfo: (ActivityInfo) -> Unit) {
    /**
     * updateView reads this field, so it must be assigned before then or the read throws.
     */
    lateinit var activityInfo: ActivityInfo
    val activityRepository = ActivityRepository().apply { activityMapper = ActivityMapper() }

    /**
     * The returned Subscription lets the caller cancel the load. Emitted values are ignored.
     */
    fun load(localId: Long): Subscription = activityRepository.findByLocalId(localId)
        .map { ActivityInfo(it, findDefinition(it.actDefId) ?: ActivityDefinition(it.actDefId, "", 0, null, null)) }
        .flatMap(ActivityPlayerInfoFunc(this, 1) as Func1<ActivityInfo, Single<*>>)
        .observeOn(AndroidSchedulers.mainThread())
        .map(ActivityPlayerInfoFunc(this, 0))
        .subscribe({}, { it.printStackTrace() })

    fun updateView(): Any? {
        onInfo(activityInfo)
        // Always returns null.
        return null
    }

    inner class Apply1RMToActivityInfo {
        /** From the last REPS activity done (or none): the best Epley estimate, weight × (1 + reps / 30), as a one-rep set. */
        inner class Add1RMCalculatedSet(private val info: ActivityInfo) : Func1<Any?, ActivityInfo> {
            override fun call(last: Any?): ActivityInfo {
                // With no last activity, the info is returned unchanged.
                val sets = (last as Activity?)?.sets ?: return info
                // Sets with 0 reps or 0 weight are skipped. For example, 8 × 60 kg gives 76.0 and
                // 5 × 100 kg gives about 116.67, so the best is about 116.67.
                val best = sets.filter { it.reps > 0 && it.weight.value > 0f }
                    .maxOfOrNull { if (it.reps == 1) it.weight.value else it.weight.value * (1 + it.reps / 30f) }
                // If every set was skipped, any oneRepMaxSet already on the info is left as it is.
                if (best != null) {
                    // The unit comes from the first set of the whole list, even when that set was
                    // skipped.
                    val unit = sets.first().weight.unit
                    // Rounds to one decimal: 116.67 × 10 = 1166.7, which rounds to 1167, then ÷ 10
                    // gives 116.7.
                    info.oneRepMaxSet = StrengthSet(1, Weight((best * 10).roundToInt() / 10f, unit), SetType.REPS, 0)
                }
                return info
            }
        }
    }

    /**
     * Only the first matching row is read, and use closes the cursor. A null name becomes "", and
     * supportsOneRepMax is true only when the column holds 1.
     */
    companion object {
        /** The stored definition with this server id, or null. */
        fun findDefinition(remoteId: Long): ActivityDefinition? = selectCursor(
            SqlQueryBuilder().selectAllFrom(ActivityDefinitionTable.tableName).where(ActivityDefinitionTable.id).equalTo(remoteId).build()
        ).use { c ->
            if (!c.moveToFirst()) null
            else ActivityDefinition(remoteId, c.getString(c.getColumnIndexOrThrow(ActivityDefinitionTable.name)) ?: "",
                c.getInt(c.getColumnIndexOrThrow(ActivityDefinitionTable.type)), null, null,
                c.getInt(c.getColumnIndexOrThrow(ActivityDefinitionTable.supportsOneRepMax)) == 1)
        }
    }
}
