package velrato.android.common.extensions

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.injection.CommonInjector

/** Runs the select on the caller's thread. */
fun selectCursor(query: SqlQueryBuilder.SqlQuery): Cursor = CommonInjector.get().db().rawQuery(query.sql, query.args)

/** Every row of the cursor mapped, the cursor closed. */
fun <T> mapToEntities(cursor: Cursor, mapper: Mapper.CursorMapper): List<T> = MapCursorToEntitiesFunction<T>(mapper).call(cursor)
