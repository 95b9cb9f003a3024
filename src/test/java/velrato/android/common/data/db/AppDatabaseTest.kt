package velrato.android.common.data.db

import android.database.sqlite.SQLiteDatabase
import com.google.android.datatransport.runtime.SharedHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.injection.CommonInjector

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /**
     * In each table_info row, column 1 holds the column name.
     */
    private fun columns(db: SQLiteDatabase, table: String): List<String> =
        db.rawQuery("PRAGMA table_info($table)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }

    @Test
    fun everyRegisteredTableIsCreated() {
        val db = CommonInjector.get().db()
        assertTrue(columns(db, ActivityTable.tableName).containsAll(listOf("_id", ActivityTable.eventIdColumn, ActivityTable.originalActivityInstanceIdColumn)))
    }

    @Test
    fun olderDatabaseIsUpgradedStepByStep() {
        val context = RuntimeEnvironment.getApplication()
        // The parent directory is created first so openOrCreateDatabase can create the file in it.
        val file = context.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }
        // A minimal actinst without the newer columns, stamped with version 117 so the helper sees
        // it as older than VERSION.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE actinst (_id INTEGER PRIMARY KEY, actdefid INTEGER, user_id INTEGER, timestamp INTEGER, plan_id INTEGER)")
            old.version = 117
        }
        // Opening writableDatabase on a file whose version is below the helper's calls
        // onUpgrade(117, VERSION), which must add the newer columns.
        val upgraded = object : SQLiteOpenHelperProbe(context, file.name) {}.writableDatabase
        assertTrue(columns(upgraded, "actinst").containsAll(listOf(ActivityTable.eventIdColumn, ActivityTable.originalActivityInstanceIdColumn)))
        assertEquals(AppDatabase.VERSION, upgraded.version)
    }

    /** The app's database helper opened on another file. */
    abstract class SQLiteOpenHelperProbe(context: android.content.Context, name: String) :
        android.database.sqlite.SQLiteOpenHelper(context, name, null, AppDatabase.VERSION) {
        /**
         * AppDatabase supplies only the callbacks; the database they run on is this helper's own
         * file.
         */
        private val app = AppDatabase(context)
        override fun onCreate(db: SQLiteDatabase) = app.onCreate(db)
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = app.onUpgrade(db, oldVersion, newVersion)
    }

    @Test
    fun selectsTheRowsWhereTheColumnHasTheValueAndTransactionsAreAllOrNothing() {
        val db = CommonInjector.get().db()
        db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY, user_id INTEGER)")
        // The list contains 2 twice, and each item counts 1 when its insert returns a row id; note
        // has no unique column, so all three rows are stored.
        val insert = object : AsyncDatabaseListTransaction<Long>(listOf(1L, 2L, 2L)) {
            override fun runForItem(item: Long) = if (database.insert("note", null,
                android.content.ContentValues().apply { put("user_id", item) }) > 0) 1 else 0
        }
        assertEquals(3, insert.run())
        val builder = SqlQueryBuilder().selectAll().from("note")
        SharedHelpers.whereEqualTo(builder, "user_id", 2L)
        // The built query is expected to match exactly the two rows with user_id 2.
        SelectDatabaseOperation(builder.build()).run().use { assertEquals(2, it.count) }

        // The row for 7 is inserted before 8 throws inside the same transaction run.
        val failing = object : AsyncDatabaseListTransaction<Long>(listOf(7L, 8L)) {
            override fun runForItem(item: Long): Int {
                database.insert("note", null, android.content.ContentValues().apply { put("user_id", item) })
                if (item == 8L) throw IllegalStateException("second row fails")
                return 1
            }
        }
        try {
            failing.run()
        } catch (expected: IllegalStateException) {
        }
        // No row for 7 remains, so the failure rolled back the whole list.
        db.rawQuery("SELECT count(*) FROM note WHERE user_id = 7", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    }
}
