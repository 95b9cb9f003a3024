/*
 * Runs a built query and returns the raw cursor still open, so the caller closes it.
 */
package velrato.android.common.data.db.operation

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder

class SelectDatabaseOperation(private val query: SqlQueryBuilder.SqlQuery) : AsyncDatabaseOperation<Cursor>() {
    override fun run(): Cursor = database.rawQuery(query.sql, query.args)
}
