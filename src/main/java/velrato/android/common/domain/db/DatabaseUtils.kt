/*
 * Builds CREATE TABLE statements. createTable returns a TableBuilder that collects column
 * definitions in call order and runs them as one statement when create() is called.
 */
package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase

object DatabaseUtils {

    enum class TYPE { INTEGER, TEXT, REAL, BLOB }

    enum class CONSTRAINT(val sql: String) { NOTNULL("NOT NULL"), UNIQUE("UNIQUE") }

    @JvmStatic
    fun execSql(db: SQLiteDatabase, sql: String) = db.execSQL(sql)

    @JvmStatic
    fun createTable(db: SQLiteDatabase, tableName: String) = TableBuilder(db, tableName)

    class TableBuilder(private val db: SQLiteDatabase, private val tableName: String) {
        private val columns = ArrayList<String>()

        fun addIdColumn() = columns.add("_id INTEGER PRIMARY KEY AUTOINCREMENT")

        // The type prints its enum name, so addColumn("label", TYPE.TEXT) adds "label TEXT".
        fun addColumn(name: String, type: TYPE) = columns.add("$name $type")

        // Constraints are joined with spaces, so "code", TEXT, NOTNULL gives "code TEXT NOT NULL".
        fun addConstrainedColumn(name: String, type: TYPE, vararg constraints: CONSTRAINT) =
            columns.add("$name $type " + constraints.joinToString(" ") { it.sql })

        /** The sync bookkeeping columns every synced table carries. */
        fun addDefaultColumns() {
            columns.add("dirty INTEGER DEFAULT 0")
            columns.add("deleted INTEGER DEFAULT 0")
            columns.add("timestamp_edit INTEGER")
        }

        // There is no IF NOT EXISTS, so calling create on an existing table throws.
        fun create() = db.execSQL("CREATE TABLE $tableName (" + columns.joinToString(", ") + ")")
    }
}
