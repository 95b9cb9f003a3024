/*
 * Reads activity rows from the actinst table with SqlQueryBuilder queries and turns the resulting
 * cursors into Activity objects through the injected ActivityMapper. Most lookups come in two
 * forms. One form returns an RxJava Single built on SharedHelpers.selectCursor or queryActivities.
 * The other is a suspend or blocking call that reads through selectCursor, queryEntities or
 * SelectDatabaseOperation, and several of these switch to Dispatchers.IO. Day-bounded lookups turn
 * a Timestamp into a millisecond range from start of day to end of day. The next order number is
 * derived from MAX(ord) by getNextOrderFromCursor, which both the Single and the suspend paths
 * use.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import com.google.android.datatransport.runtime.SharedHelpers
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.onlyIf
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.extensions.selectCursor
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import rx.functions.Func1

class ActivityRepository @Inject constructor() : Repository<Activity>() {
    /**
     * Reading this lateinit field before injection throws UninitializedPropertyAccessException, so
     * every mapping call depends on it being set first.
     */
    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * This function suspends but never switches dispatcher, so the query and the cursor mapping
     * run on the caller's context. The day range is half-open: from start of day inclusive to end
     * of day exclusive.
     */
    suspend fun findAllActivitiesInPlanOnDay(
        timestamp: Timestamp, planLocalId: Long, planId: Long,
        userId: Int
    ): List<Activity> {
        val query: SqlQueryBuilder.SqlQuery = ActivityFunctions.createQueryBuilder()
            .from("actinst")
            .where(ActivityTable.timestampColumn)
            .isGreaterThanOrEqual(timestamp.startOfDay().toMillis())
            .and(ActivityTable.timestampColumn)
            .isSmallerThan(timestamp.endOfDay().toMillis())
            .and(ActivityTable.deletedColumn).equalTo(0)
            .and(ActivityTable.userIdColumn).equalTo(userId)
            .and(ActivityTable.buildPlanInstanceSelection(planLocalId, planId))
            .orderBy(ActivityTable.ordColumn)
            .build()
        // The cursor is handed straight to mapToEntities, which turns each row into an Activity in
        // the order set by the ord column.
        val cursor: Cursor = selectCursor(query)
        return mapToEntities(cursor, activityMapper)
    }

    /**
     * Only a lower bound is applied, and start is not rounded to start of day. For a start of
     * 10:00, this returns every matching row from 10:00 onward, on that day and on later days. It
     * blocks the calling thread.
     */
    fun findAllActivitiesInPlanOnDaySync(
        start: Timestamp,
        planLocalId: Long,
        planId: Long,
        userId: Int
    ): List<Activity> {
        val query: SqlQueryBuilder.SqlQuery = SqlQueryBuilder()
            .selectAll()
            .from("actinst")
            .where(ActivityTable.timestampColumn)
            .isGreaterThanOrEqual(start.toMillis())
            .onlyIf<SqlQueryBuilder>(ActivityTable.deletedColumn, 0)
            .and(ActivityTable.userIdColumn)
            .equalTo(userId)
            .and(ActivityTable.buildPlanInstanceSelection(planLocalId, planId))
            .orderBy(ActivityTable.ordColumn)
            .build()
        return queryEntities(query, activityMapper)
    }

    suspend fun findAllForDay(day: Timestamp, userId: Int): List<Activity> {
        return withContext(Dispatchers.IO) {
            // The lower bound below uses greaterThan, so both ends of this range are exclusive and
            // a row stamped exactly at dayStart is not returned.
            val dayStart = day.startOfDay().toMillis()
            val dayEnd = day.endOfDay().toMillis()
            val query: SqlQueryBuilder.SqlQuery = SqlQueryBuilder()
                .selectAll()
                .from("actinst")
                .where(ActivityTable.timestampColumn)
                .greaterThan(dayStart)
                .and(ActivityTable.timestampColumn)
                .isSmallerThan(dayEnd)
                .onlyIf<SqlQueryBuilder>(ActivityTable.deletedColumn, 0)
                .onlyIf<SqlQueryBuilder>(ActivityTable.userIdColumn, userId)
                .orderBy(ActivityTable.ordColumn)
                .build()

            return@withContext queryEntities(query, activityMapper)
        }
    }

    /**
     * Sorting by ord in descending order and then taking firstOrNull returns the matching row with
     * the highest ord, or null when nothing matches.
     */
    suspend fun findByEventId(eventId: String, userId: Int): Activity? {
        return withContext(Dispatchers.IO) {
            val query: SqlQueryBuilder.SqlQuery = ActivityFunctions.createQueryBuilder()
                .from("actinst")
                .where(ActivityTable.eventIdColumn)
                .equalTo(eventId)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .and(ActivityTable.userIdColumn).equalTo(userId)
                .orderBy(ActivityTable.ordColumn + " DESC")
                .build()

            return@withContext queryEntities(query, activityMapper).firstOrNull()
        }
    }

    suspend fun findByExternalOriginOnDay(
        externalOrigin: String,
        day: Timestamp,
        userId: Int
    ): List<Activity> {
        return withContext(Dispatchers.IO) {
            val dayStart = day.startOfDay().toMillis()
            val dayEnd = day.endOfDay().toMillis()
            val query: SqlQueryBuilder.SqlQuery = ActivityFunctions.createQueryBuilder()
                .from("actinst")
                .where(ActivityTable.timestampColumn)
                .isGreaterThanOrEqual(dayStart)
                .and(ActivityTable.timestampColumn)
                .isSmallerThan(dayEnd)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .and("LOWER(" + ActivityTable.externalOriginColumn + ")")
                .equalTo(externalOrigin.lowercase(Locale.ROOT))
                .and(ActivityTable.userIdColumn).equalTo(userId)
                .orderBy(ActivityTable.ordColumn + " DESC")
                .build()

            return@withContext queryEntities(query, activityMapper)
        }
    }

    fun findByLocalId(localId: Long): Single<Activity> {
        val builder: SqlQueryBuilder = ActivityFunctions.createQueryBuilder()
            .from("actinst")
        // The _id condition is attached through SharedHelpers.whereEqualTo before the deleted
        // filter and the limit are chained onto the same builder.
        SharedHelpers.whereEqualTo(builder, "_id", localId)
        val query: SqlQueryBuilder.SqlQuery = builder
            .and(ActivityTable.deletedColumn).equalTo(0)
            .limit(1)
            .build()
        // The mapped result is cast to Single<Activity> without a type check, and the mapper picks
        // the first element of the one-row list.
        return queryActivities(query).map(ActivityResultMapper.firstActivityMapper) as Single<Activity>
    }

    /**
     * This does the same lookup as findByLocalId but runs on Dispatchers.IO and returns null
     * instead of a Single when no row is left.
     */
    suspend fun findByLocalIdAsync(localId: Long): Activity? {
        return withContext(Dispatchers.IO) {
            val query: SqlQueryBuilder.SqlQuery = ActivityFunctions.createQueryBuilder()
                .from("actinst")
                .where("_id")
                .equalTo(localId)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .limit(1)
                .build()
            val cursor: Cursor = selectCursor(query)

            return@withContext mapToEntities<Activity>(cursor, activityMapper).firstOrNull()
        }
    }

    suspend fun findByLocalIdsAsync(localIds: List<Long>): List<Activity> {
        return withContext(Dispatchers.IO) {
            // The query has no ORDER BY, so the rows come back in whatever order the database
            // chooses and not in the order of localIds.
            val query: SqlQueryBuilder.SqlQuery = ActivityFunctions.createQueryBuilder()
                .from("actinst")
                .where("_id")
                .isIn(localIds)
                .and(ActivityTable.deletedColumn).equalTo(0)
                .build()
            val cursor: Cursor = selectCursor(query)

            return@withContext mapToEntities(cursor, activityMapper)
        }
    }

    fun findAllBySourceIdSingle(planDefinitionLocalId: Long): Single<List<Activity>> {
        val builder: SqlQueryBuilder = ActivityFunctions.createQueryBuilder()
            .from("actinst")
        SharedHelpers.whereEqualTo(builder, ActivityTable.planDefinitionLocalIdColumn, planDefinitionLocalId)
        // Only rows with a NULL timestamp are kept, sorted by day id first and then by ord within
        // each day.
        val query: SqlQueryBuilder.SqlQuery = builder
            .and(ActivityTable.timestampColumn)
            .isNull()
            .onlyIf<SqlQueryBuilder>(ActivityTable.deletedColumn, 0)
            .orderBy(ActivityTable.dayIdColumn, ActivityTable.ordColumn)
            .build()
        return queryActivities(query)
    }

    fun findMostRecentDone(userId: Long, actDefId: Long): Single<Activity> {
        // Callers pass userId first, but buildMostRecentDoneQuery takes actDefId first, so the
        // arguments are swapped here on purpose.
        val query: SqlQueryBuilder.SqlQuery = buildMostRecentDoneQuery(actDefId, userId)
        return queryActivities(query).map(ActivityResultMapper.firstActivityMapper) as Single<Activity>
    }

    suspend fun findMostRecentDoneAsync(userId: Long, actDefId: Long): Activity? {
        val query: SqlQueryBuilder.SqlQuery = buildMostRecentDoneQuery(actDefId, userId)
        // The query runs on the caller's dispatcher, because there is no withContext here.
        val cursor: Cursor =
            SelectDatabaseOperation(query).execute()
        return mapToEntities<Activity>(cursor, activityMapper).firstOrNull()
    }

    fun findNextOrderForDay(userId: Long, day: Timestamp): Single<Int> {
        val dayStart = day.startOfDay().toMillis()
        val dayEnd = day.endOfDay().toMillis()
        // MAX without GROUP BY always yields one row, even when no activity matches. In that case
        // the next order depends on what CursorHelper.getInt returns for the NULL value.
        val query: SqlQueryBuilder.SqlQuery = SqlQueryBuilder()
            .selectMax(ActivityTable.ordColumn)
            .from("actinst")
            .where(ActivityTable.timestampColumn).isGreaterThanOrEqual(dayStart)
            .and(ActivityTable.timestampColumn).isSmallerThan(dayEnd)
            .onlyIf<SqlQueryBuilder>(ActivityTable.deletedColumn, 0).and(ActivityTable.userIdColumn)
            .equalTo(userId)
            .build()
        // GetNextActivityOrder turns the max into max + 1. For example, a highest ord of 4 gives
        // 5.
        return SharedHelpers.selectCursor(query).map(GetNextActivityOrder())
    }

    suspend fun findNextOrderForDayAsync(
        userId: Long,
        timestamp: Timestamp
    ): Int {
        val dayStart = timestamp.startOfDay().toMillis()
        val dayEnd = timestamp.endOfDay().toMillis()
        val query: SqlQueryBuilder.SqlQuery = SqlQueryBuilder()
            .selectMax(ActivityTable.ordColumn)
            .from("actinst")
            .where(ActivityTable.timestampColumn).isGreaterThanOrEqual(dayStart)
            .and(ActivityTable.timestampColumn).isSmallerThan(dayEnd)
            .and(ActivityTable.deletedColumn).equalTo(0).and(ActivityTable.userIdColumn)
            .equalTo(userId)
            .build()
        // getNextOrderFromCursor closes the cursor itself, so the cursor is not kept or reused
        // here.
        return getNextOrderFromCursor(selectCursor(query))
    }

    fun findNextOrderSingle(planDefinitionLocalId: Long, dayId: Int): Single<Int> {
        val builder: SqlQueryBuilder = SqlQueryBuilder()
            .selectMax(ActivityTable.ordColumn)
            .from("actinst")
        // Rows are scoped to one plan definition and one day id, so each plan day has its own
        // order sequence.
        SharedHelpers.whereEqualTo(builder, ActivityTable.planDefinitionLocalIdColumn, planDefinitionLocalId)
        val query: SqlQueryBuilder.SqlQuery = builder
            .onlyIf<SqlQueryBuilder>(ActivityTable.dayIdColumn, dayId)
            .and(ActivityTable.deletedColumn).equalTo(0)
            .build()
        return SharedHelpers.selectCursor(query).map(GetNextActivityOrder())
    }

    //  Query building
    fun createBaseQuery(
        dayId: Int, userId: Int, planLocalId: Long?, planId: Long?,
        timestamp: Timestamp
    ): SqlQueryBuilder {
        // The builder is returned unfinished so that callers can chain more conditions, ordering
        // or a limit before they call build.
        val dayEnd = timestamp.endOfDay().toMillis()
        val planInstanceSelection: String =
            ActivityTable.buildPlanInstanceSelection(planLocalId, planId)

        return ActivityFunctions.createQueryBuilder()
            .from("actinst")
            .where(ActivityTable.timestampColumn)
            .isGreaterThanOrEqual(timestamp.startOfDay().toMillis())
            .and(ActivityTable.timestampColumn).isSmallerThan(dayEnd)
            .onlyIf<SqlQueryBuilder>(ActivityTable.deletedColumn, 0).onlyIf<SqlQueryBuilder>(
                ActivityTable.userIdColumn,
                userId
            ).and(ActivityTable.dayIdColumn).equalTo(dayId)
            .and(planInstanceSelection)
    }

    /**
     * The result starts at 1 and the stored max is added to it. For example, a max of 3 gives 4,
     * and a cursor with no rows gives 1.
     */
    fun getNextOrderFromCursor(cursor: Cursor): Int {
        var nextOrder = 1

        if (cursor.moveToFirst()) {
            // The column is looked up by the name max(<ord column>), which has to match the result
            // column name that selectMax produces, or the lookup will not find it.
            val cursorColumnName = String.format("max(%s)", ActivityTable.ordColumn)
            val orderPosition = CursorHelper.getInt(cursor, cursorColumnName)
            nextOrder += orderPosition
        }

        // The cursor is closed on every path, including the empty one, so callers must not read
        // from it afterwards.
        cursor.close()

        return nextOrder
    }

    /**
     * Emits true when at least one timestamped row is dirty or deleted and has an actinstid, or
     * has no actinstid and is not deleted.
     */
    val hasActivitiesToSync: Single<Boolean>
        get() {
            // The fragment starts with " AND " because appendWhere adds it directly after the
            // timestamp IS NOT NULL condition.
            val whereClause =
                " AND ((actinstid IS NOT NULL AND " + ActivityTable.dirtyColumn + " = 1) OR (actinstid IS NOT NULL AND " + ActivityTable.deletedColumn + " = 1) OR (actinstid IS NULL AND " + ActivityTable.deletedColumn + " = 0))"

            val query: SqlQueryBuilder.SqlQuery = SqlQueryBuilder()
                .select("_id")
                .from("actinst")
                .where(ActivityTable.timestampColumn)
                .isNotNull()
                .appendWhere(whereClause)
                .build()

            // The cursor is mapped to a Boolean that tells whether any row came back, and the
            // result is cast to Single<Boolean> without a type check.
            return SharedHelpers.selectCursor(query).map(ActivityResultMapper.cursorHasRowMapper) as Single<Boolean>
        }

    /**
     * This is the shared Rx path: the cursor from SharedHelpers.selectCursor is converted into a
     * list by MapCursorToEntitiesFunction, using the same activityMapper.
     */
    fun queryActivities(query: SqlQueryBuilder.SqlQuery): Single<List<Activity>> {
        return SharedHelpers.selectCursor(query)
            .map(MapCursorToEntitiesFunction(activityMapper))
    }

    /*
         * Build a query to find most recent performed activity
         */
    fun buildMostRecentDoneQuery(actDefId: Long, userId: Long): SqlQueryBuilder.SqlQuery {
        // Ordering by timestamp descending and then by ord descending, with a limit of 1, picks
        // the latest done activity. Between two rows with the same timestamp, the one with the
        // higher ord wins.
        val builder: SqlQueryBuilder = ActivityFunctions.createQueryBuilder()
            .from("actinst")
        SharedHelpers.whereEqualTo(builder, ActivityTable.actDefIdColumn, actDefId)
        return builder
            .onlyIf<SqlQueryBuilder>(ActivityTable.doneColumn, 1)
            .onlyIf<SqlQueryBuilder>(ActivityTable.deletedColumn, 0)
            .and(ActivityTable.userIdColumn)
            .equalTo(userId)
            .orderBy(ActivityTable.timestampColumn + " DESC",
                ActivityTable.ordColumn + " DESC")
            .limit(1)
            .build()
    }

    /**
     * It is an inner class so that it can call the repository's getNextOrderFromCursor, which it
     * wraps as an Rx Func1 for the map calls on Single.
     */
    inner class GetNextActivityOrder : Func1<Cursor, Int> {
        override fun call(cursor: Cursor): Int {
            return getNextOrderFromCursor(cursor)
        }
    }
}
