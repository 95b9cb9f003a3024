/*
 * Defines the plan table and converts between its rows and PlanDefinition objects: fromCursor
 * reads a row, and toContentValues builds the values for writing one. Both methods use the same
 * literal column names, so a column renamed in createTable must also be renamed in both of them.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

/** The workout plans (plan definitions), one row per plan; their activities are actinst rows. */
object PlanDefinitionTable : DatabaseTable, Mapper.CursorMapper {
    const val tableName = "plan"

    override fun createTable(database: SQLiteDatabase) {
        database.execSQL("create table $tableName (_id integer primary key autoincrement, planid integer, title text, difficulty text, goal text, duration integer, cover_image_id integer, equipment text, equipment_keys text, dirty integer);")
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit

    override fun fromCursor(cursor: Cursor): Any = PlanDefinition().apply {
        localId = CursorHelper.getLong(cursor, "_id")
        remoteId = CursorHelper.getLongOrNull(cursor, "planid")
        title = CursorHelper.getString(cursor, "title") ?: ""
        // A NULL difficulty throws on !!, and a name that is not a Difficulty constant makes
        // valueOf throw IllegalArgumentException. Goal works the same way, so renaming an enum
        // constant breaks rows already stored.
        difficulty = Difficulty.valueOf(CursorHelper.getString(cursor, "difficulty")!!)
        goal = Goal.valueOf(CursorHelper.getString(cursor, "goal")!!)
        durationSeconds = CursorHelper.getLong(cursor, "duration")
        coverImageId = CursorHelper.getLongOrNull(cursor, "cover_image_id")
        equipment = CursorHelper.getString(cursor, "equipment")
        equipmentKeys = CursorHelper.getStringList(cursor, "equipment_keys")
        dirty = CursorHelper.getInt(cursor, "dirty") == 1
    }

    /**
     * No _id is put, so an insert gets a new autoincrement id. Null remote id, cover or equipment
     * values are stored as NULL, and equipment keys are joined with commas, e.g. ["dumbbell",
     * "mat"] becomes "dumbbell,mat".
     */
    fun toContentValues(plan: PlanDefinition) = ContentValues().apply {
        put("planid", plan.remoteId)
        put("title", plan.title)
        put("difficulty", plan.difficulty.name)
        put("goal", plan.goal.name)
        put("duration", plan.durationSeconds)
        put("cover_image_id", plan.coverImageId)
        put("equipment", plan.equipment)
        put("equipment_keys", plan.equipmentKeys?.joinToString(","))
        put("dirty", if (plan.dirty) 1 else 0)
    }
}
