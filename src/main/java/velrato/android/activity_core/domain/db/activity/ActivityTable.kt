/*
 * Defines the SQLite schema for activity instance rows: column names, the create statement, its
 * indexes and a selection helper for plan instances. createTable builds the table and then its
 * five indexes, while upgrade adds single columns tied to specific schema versions. Every column
 * that upgrade adds is also in createTableSql, so a freshly created table already has the upgraded
 * layout.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ActivityTable : DatabaseTable {

    companion object {

        val tableName = "actinst"

        /**
         * The definition foreign key reuses the id column name from ActivityDefinitionTable, so
         * renaming it there also renames it here.
         */
        val actDefIdColumn = ActivityDefinitionTable.id

        val userIdColumn = "user_id"

        val doneColumn = "done"

        val kcalColumn = "kcal"

        val instRestPeriodColumn = "inst_rest_period"

        val instRestAfterExerciseColumn = "inst_rest_after_exercise"

        val coachNoteColumn = "coach_note"

        val personalNoteColumn = "personal_note"

        val externalActivityIdColumn = "external_activity_id"

        val externalOriginColumn = "external_origin"

        val clientIdColumn = "client_id"

        val eventIdColumn = "event_id"

        val originalActivityInstanceIdColumn = "original_activity_instance_id"

        val stepsColumn = "steps"

        val durationColumn = "duration"

        val distanceColumn = "distance"

        val speedColumn = "speed"

        val setTypeColumn = "set_type"

        val repsColumn = "reps"

        val secondsInSetsColumn = "seconds_in_sets"

        val weightsColumn = "weights"

        val restsAfterSetsColumn = "rests_after_sets"

        val linkedToNextInOrderColumn = "linked_to_next_in_order"

        val planInstLocalIdColumn = "planinst_local_id"

        val planInstIdColumn = "planinstid"

        val planDefinitionLocalIdColumn = "plan_definition_local_id"

        val planIdColumn = "planid"

        val dayIdColumn = "dayid"

        val dayNameColumn = "dayname"

        val modifiedColumn = "modified"

        val timestampColumn = "timestamp"

        val ordColumn = "ord"
        val dirtyColumn = "dirty"
        val deletedColumn = "deleted"

        /**
         * _id is the local autoincrement key, and actinstid is a plain integer column named
         * inline. The not null columns (definition id, modified, set_type,
         * linked_to_next_in_order) have no defaults, so every insert must supply them or SQLite
         * rejects the row.
         */
        val createTableSql = "create table " + tableName + " (_id integer primary key autoincrement," +
                "actinstid" + " integer," +
                actDefIdColumn + " integer not null," +
                userIdColumn + " integer," +
                ordColumn + " integer," +
                doneColumn + " integer," +
                kcalColumn + " real," +
                coachNoteColumn + " text," +
                personalNoteColumn + " text," +
                dirtyColumn + " integer," +
                deletedColumn + " integer," +
                timestampColumn + " integer," +
                modifiedColumn + " integer not null," +
                repsColumn + " blob," +
                weightsColumn + " blob," +
                secondsInSetsColumn + " text," +
                restsAfterSetsColumn + " text," +
                setTypeColumn + " integer not null," +
                distanceColumn + " real," +
                speedColumn + " real," +
                durationColumn + " integer," +
                instRestAfterExerciseColumn + " integer," +
                stepsColumn + " integer," +
                planDefinitionLocalIdColumn + " integer," +
                planIdColumn + " integer," +
                planInstIdColumn + " integer," +
                planInstLocalIdColumn + " integer," +
                dayIdColumn + " integer," +
                externalActivityIdColumn + " text," +
                externalOriginColumn + " text," +
                clientIdColumn + " text," +
                eventIdColumn + " text," +
                originalActivityInstanceIdColumn + " integer," +
                dayNameColumn + " text," +
                linkedToNextInOrderColumn + " integer not null);"


        /**
         * The indexed column names are written as literals here, so they must stay in step with
         * the column constants above.
         */
        val createActdefidIndexSql = "create index ${tableName}_actdefid_idx on $tableName (actdefid);"

        val createPlanIdIndexSql = "create index ${tableName}_planid_idx on $tableName (planid);"

        val createTimestampIndexSql = "create index ${tableName}_timestamp_idx on $tableName (timestamp);"

        val createUserIdIndexSql = "create index ${tableName}_user_id_idx on $tableName (user_id);"

        /**
         * Both createTable and the version 118 upgrade run this statement, so both paths end up
         * with the same event_id index.
         */
        val eventIdIndexSql = "create index ${tableName}_event_id_idx on $tableName (event_id);"

        /**
         * Matches a row by server instance id or by local id, and each clause also demands an id
         * above zero. Example: localId 5 and instanceId 0 give "((planinstid = 0 AND planinstid >
         * 0) OR (planinst_local_id = 5 AND planinst_local_id > 0))", so only the local id can
         * match. A null argument is appended as the text null, and "= null" is never true in SQL,
         * so that clause matches nothing.
         */
        fun buildPlanInstanceSelection(localId: Long?, instanceId: Long?): String =
                StringBuilder("((")
                        .append(planInstIdColumn).append(" = ").append(instanceId).append(" AND ")
                        .append(planInstIdColumn).append(" > 0) OR (")
                        .append(planInstLocalIdColumn).append(" = ").append(localId).append(" AND ")
                        .append(planInstLocalIdColumn).append(" > 0))")
                        .toString()
    }

    /**
     * Each block tests for one exact version, so a single call applies at most one of these
     * changes. Reaching a newer schema from an old one therefore takes a call for each version in
     * between. A version with no block leaves the table unchanged.
     */
    override fun upgrade(db: SQLiteDatabase, version: Int) {
        if (version == 3) {
            DatabaseUtils.execSql(db, "alter table " + tableName + " add column " + ActivityTable.personalNoteColumn + " TEXT")
        }
        if (version == 118) {
            DatabaseUtils.execSql(db,
                    "alter table " +
                    tableName +
                    " add column " +
                    eventIdColumn +
                    " TEXT"
            )
            // The index is created right after its column is added, because an index needs its
            // column to exist.
            db.execSQL(eventIdIndexSql)
        }

        if (version == 122) {
            DatabaseUtils.execSql(db,
                    "alter table " +
                    tableName +
                    " add column " +
                    originalActivityInstanceIdColumn +
                    " INTEGER"
            )
        }
    }

    override fun createTable(db: SQLiteDatabase) {
        // The table is created first because every index statement that follows refers to it.
        db.execSQL(createTableSql)
        db.execSQL(createActdefidIndexSql)
        db.execSQL(createPlanIdIndexSql)
        db.execSQL(createTimestampIndexSql)
        db.execSQL(createUserIdIndexSql)
        db.execSQL(eventIdIndexSql)
    }
}
