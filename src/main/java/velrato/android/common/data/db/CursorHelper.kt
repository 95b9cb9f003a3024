package velrato.android.common.data.db

import android.database.Cursor

/** Reads a column of the cursor's current row by name; a NULL gives 0 or null. */
object CursorHelper {
    /**
     * Unknown column names throw IllegalArgumentException; a NULL reads as 0 here and in getLong.
     */
    @JvmStatic
    fun getInt(cursor: Cursor, column: String): Int = cursor.getInt(cursor.getColumnIndexOrThrow(column))

    @JvmStatic
    fun getLong(cursor: Cursor, column: String): Long = cursor.getLong(cursor.getColumnIndexOrThrow(column))

    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? = cursor.getString(cursor.getColumnIndexOrThrow(column))

    /**
     * isNull is checked first because getLong alone would turn NULL into 0.
     */
    @JvmStatic
    fun getLongOrNull(cursor: Cursor, column: String): Long? =
        cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getLong(it) }

    /**
     * A NULL reads as 0.
     */
    @JvmStatic
    fun getFloat(cursor: Cursor, column: String): Float = cursor.getFloat(cursor.getColumnIndexOrThrow(column))

    /** A comma-separated text column as a list; NULL or empty gives an empty list. */
    @JvmStatic
    fun getStringList(cursor: Cursor, column: String): List<String> =
        getString(cursor, column)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
}
