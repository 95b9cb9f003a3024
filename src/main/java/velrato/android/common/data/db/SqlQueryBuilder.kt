/*
 * Builds SQL text and its bound arguments together: every method appends to the text in call
 * order. The comparison, IN and LIMIT methods also push their values onto args in the same order
 * as the ? placeholders they write. Nothing reorders or checks the statement, so callers chain
 * clauses in SQL order. build() snapshots both into a SqlQuery, which SelectDatabaseOperation
 * hands to rawQuery.
 */
package velrato.android.common.data.db

/**
 * Builds a select statement step by step; values go into the query's arguments, never into its text.
 */
class SqlQueryBuilder {

    class SqlQuery(val sql: String, val args: Array<String>)

    private val sql = StringBuilder()
    private val args = ArrayList<String>()

    private fun append(text: String): SqlQueryBuilder = apply { sql.append(text) }

    private fun compare(operator: String, value: Any): SqlQueryBuilder {
        // Booleans bind as "1" or "0", since SQLite stores them as integers. Any other value binds
        // as its toString(), so 42L becomes "42".
        args.add(if (value is Boolean) (if (value) "1" else "0") else value.toString())
        return append(" $operator ?")
    }

    /** A whole statement given as text. */
    fun query(sql: String) = append(sql)

    fun selectAll() = append("SELECT *")

    fun select(vararg columns: String) = append("SELECT " + columns.joinToString(", "))

    fun selectMax(column: String) = append("SELECT max($column)")

    fun selectAllFrom(table: String) = selectAll().from(table)

    fun from(table: String) = append(" FROM $table")

    fun from(vararg tables: String) = append(" FROM " + tables.joinToString(", "))

    fun join(table: String) = append(" JOIN $table")

    fun on(condition: String) = append(" ON $condition")

    fun where(column: String) = append(" WHERE $column")

    fun and(column: String) = append(" AND $column")

    fun andWhere(column: String) = and(column)

    fun value(value: Any) = compare("=", value)

    fun equalTo(value: Any) = compare("=", value)

    fun isEqualTo(value: Any) = compare("=", value)

    fun greaterThan(value: Long) = compare(">", value)

    fun isGreaterThanOrEqual(value: Long) = compare(">=", value)

    fun isSmallerThan(value: Long) = compare("<", value)

    fun isIn(values: List<Long>): SqlQueryBuilder {
        values.forEach { args.add(it.toString()) }
        // One ? per value: listOf(3L, 7L) appends " IN (?, ?)" with args "3" and "7". An empty
        // list writes " IN ()" and adds no argument.
        return append(" IN (" + values.joinToString(", ") { "?" } + ")")
    }

    /** Appends a ready clause (starting with its own AND/OR) to the where part. */
    fun appendWhere(clause: String) = append(clause)

    fun isNull() = append(" IS NULL")

    fun isNotNull() = append(" IS NOT NULL")

    /**
     * onlyNotNull reads this, so its HAVING names the column of the latest groupBy call.
     */
    private var groupColumn = ""

    fun groupBy(column: String) = apply { groupColumn = column }.append(" GROUP BY $column")

    /** Leaves out the group whose grouped column is null. */
    fun onlyNotNull() = append(" HAVING $groupColumn IS NOT NULL")

    fun orderBy(vararg columns: String) = append(" ORDER BY " + columns.joinToString(", "))

    fun limit(count: Int) = limit(count.toLong())

    fun limit(count: Long): SqlQueryBuilder {
        args.add(count.toString())
        // Bound like any other value; because text and args grow in the same call, the placeholder
        // stays matched to its argument.
        return append(" LIMIT ?")
    }

    fun build() = SqlQuery(sql.toString(), args.toTypedArray())

    /**
     * Same as build(). Each read makes a new SqlQuery from the current state, so later appends
     * show up in later reads.
     */
    val query: SqlQuery get() = build()
}
