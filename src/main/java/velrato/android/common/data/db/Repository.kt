package velrato.android.common.data.db

import velrato.android.common.data.Mapper
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.extensions.selectCursor

/** Base of the classes that read one entity type from the database. */
abstract class Repository<T> {
    /** Runs the query on the caller's thread and maps every row. */
    fun queryEntities(query: SqlQueryBuilder.SqlQuery, mapper: Mapper.CursorMapper): List<T> = mapToEntities(selectCursor(query), mapper)
}
