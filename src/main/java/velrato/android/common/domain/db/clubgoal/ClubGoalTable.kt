/*
 * Defines the club_goal table: createTable builds it column by column through the shared table
 * builder, and upgrade leaves an existing table unchanged whatever the old version.
 */
package velrato.android.common.domain.db.clubgoal

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createTableBuilder
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubGoalTable : DatabaseTable {

    /**
     * Has no migration steps, so on any upgrade the table keeps the columns that createTable
     * declared.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) {
    }

    override fun createTable(database: SQLiteDatabase) {
        val tableBuilder = createTableBuilder(database, "db", database, "club_goal")
        tableBuilder.addConstrainedColumn("goal_id", DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        // club_id is the only id column here without NOT NULL; ReplaceClubGoalsForClub deletes
        // rows by this column before it inserts new ones.
        tableBuilder.addColumn("club_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addDefaultColumns()
        tableBuilder.addConstrainedColumn("enabled", DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addColumn("name", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("technical_value", DatabaseUtils.TYPE.TEXT)
        // ord is required on every row, like goal_id and enabled, so a mapped goal must supply all
        // three or the insert fails.
        tableBuilder.addConstrainedColumn("ord", DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.create()
    }

    companion object
}
