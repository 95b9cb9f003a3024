/*
 * Defines the club_member table. createTable builds the full schema, with one NOT NULL UNIQUE
 * member_id per row and NOT NULL user and club ids. upgrade adds columns to an existing table
 * through ALTER TABLE, with one step for each of three specific old versions.
 */
package velrato.android.common.domain.db.clubmember

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activity.ActivityFunctions.createTableBuilder
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class ClubMemberTable() : DatabaseTable {

    /**
     * Each block matches one exact oldVersion, so a call adds only the columns tied to that
     * number; for example oldVersion 17 adds super_club_id and club_member_id, and an unlisted
     * version such as 12 changes nothing.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) {
        if (oldVersion == 11) {
            // The column is added as nullable TEXT, so rows that already exist get NULL.
            DatabaseUtils.execSql(db, "alter table club_member add column external_member_id TEXT")
        }

        if (oldVersion == 17) {
            DatabaseUtils.execSql(db, "alter table club_member add column super_club_id INTEGER")
            DatabaseUtils.execSql(db, "alter table club_member add column club_member_id TEXT")
        }

        if (oldVersion == 114) {
            DatabaseUtils.execSql(db, "alter table club_member add column member_pro INTEGER")
        }
    }

    /**
     * The new-table schema already includes the four columns that upgrade adds:
     * external_member_id, super_club_id, club_member_id and member_pro.
     */
    override fun createTable(database: SQLiteDatabase) {
        val tableBuilder = createTableBuilder(database, "db", database, "club_member")
        tableBuilder.addConstrainedColumn("user_id", DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        // Because of UNIQUE, a second row with the same member_id breaks the constraint, and
        // SQLiteDatabase.insert then returns -1 instead of a row id.
        tableBuilder.addConstrainedColumn("member_id", DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL, DatabaseUtils.CONSTRAINT.UNIQUE)
        tableBuilder.addConstrainedColumn("club_id", DatabaseUtils.TYPE.INTEGER, DatabaseUtils.CONSTRAINT.NOTNULL)
        tableBuilder.addDefaultColumns()
        tableBuilder.addColumn("super_club_id", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.addColumn("external_member_id", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("club_member_id", DatabaseUtils.TYPE.TEXT)
        tableBuilder.addColumn("member_pro", DatabaseUtils.TYPE.INTEGER)
        tableBuilder.create()
    }

    companion object
}
