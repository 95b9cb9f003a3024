/*
 * Inserts scheduled plan runs into the planinst table and defines that table. The insert runs when
 * the Single is subscribed, on the IO scheduler, and gives a new PlanInstance that holds only the
 * new local id.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import rx.Single
import rx.schedulers.Schedulers

/** Writes scheduled runs of plans (the planinst table). */
class PlanInstanceDataMapper @Inject constructor() {
    fun insertPlanInstance(plan: PlanDefinition, start: Timestamp, end: Timestamp, weight: UserWeight): Single<PlanInstance> = Single.fromCallable {
        val values = ContentValues().apply {
            // The plan should already be stored; a null local id is written as NULL.
            put("plan_definition_local_id", plan.localId)
            put("start", start.millis)
            put("end", end.millis)
            put("user_weight", weight.kilograms)
            // planinstid is not set, so it stays NULL, and the row starts dirty.
            put("dirty", 1)
        }
        PlanInstance().apply { localId = CommonInjector.get().db().insertOrThrow(Table.tableName, null, values) }
    }.subscribeOn(Schedulers.io())

    object Table : DatabaseTable {
        const val tableName = "planinst"

        override fun createTable(database: SQLiteDatabase) {
            // end is quoted because END is an SQLite keyword; user_weight is stored as real
            // kilograms.
            database.execSQL("create table $tableName (_id integer primary key autoincrement, planinstid integer, plan_definition_local_id integer, start integer, `end` integer, user_weight real, dirty integer);")
        }

        override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
    }
}
