/*
 * Opens the app's SQLite database through SQLiteOpenHelper. The helper calls onCreate on a fresh
 * install and onUpgrade when the stored schema version is below VERSION. Both callbacks go through
 * the single TABLES list, so a table joins the schema only by being listed there. Each table owns
 * its own create and upgrade statements. On upgrade, every listed table is handed every
 * intermediate version number, including ones that don't concern it.
 */
package velrato.android.common.data.db

import velrato.android.common.domain.db.fooddefinition.FoodDefinitionTable
import velrato.android.common.domain.db.foodportion.FoodPortionTable
import velrato.android.common.domain.db.foodbarcode.FoodBarcodeTable
import velrato.android.common.domain.db.foodinstance.FoodInstanceTable
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.coaching.domain.db.client.CoachClientTable
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventTable
import velrato.android.virtuagym.presentation.screen.notificationcenter.model.NotificationTable

/** The app's one database: creates every registered table and upgrades each from older versions. */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    /**
     * Runs once on an empty database, and tables are created in TABLES order.
     */
    override fun onCreate(db: SQLiteDatabase) {
        TABLES.forEach { it.createTable(db) }
    }

    /** Each table upgrades one version step at a time, so every step between the two runs in order. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // From version 120 to 123 the loop passes 120, 121 and 122, never 123, because until
        // excludes the upper bound.
        for (version in oldVersion until newVersion) {
            // Within one version step, tables upgrade in TABLES order, so a step relying on
            // another table's change needs that table earlier in the list.
            TABLES.forEach { it.upgrade(db, version) }
        }
    }

    companion object {
        const val NAME = "velrato.db"
        /**
         * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs the next
         * time the database is opened.
         */
        const val VERSION = 123

        /**
         * The list order is the creation and upgrade order. Entries written without parentheses
         * are existing single instances rather than newly constructed tables.
         */
        val TABLES: List<DatabaseTable> = listOf(ActivityTable(), CheckInBarcodeTable(), DiaryEventTable(), NotificationTable(), CoachClientTable(),
            FoodDefinitionTable(), FoodPortionTable(), FoodBarcodeTable(), FoodInstanceTable(),
            ClubGoalTable(), ClubMemberTable(), ActivityDefinitionTable,
            velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable,
            velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper.Table,
            NavigationItemTable(), BannerTable(),
            velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable,
            velrato.android.common.domain.db.club.ClubRepository.Table())
    }
}
