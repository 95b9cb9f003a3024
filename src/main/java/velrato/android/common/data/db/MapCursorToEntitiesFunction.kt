package velrato.android.common.data.db

import android.database.Cursor
import rx.functions.Func1
import velrato.android.common.data.Mapper

/** Reads every row of a cursor into an entity with the given row mapper, then closes the cursor. */
class MapCursorToEntitiesFunction<T>(private val mapper: (Cursor) -> T) : Func1<Cursor, List<T>> {

    /**
     * The cast is unchecked; a wrong T fails only where the entity is used.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(mapper: Mapper.CursorMapper) : this({ mapper.fromCursor(it) as T })

    /**
     * Starts before the first row; the cursor is closed even when the mapper throws.
     */
    override fun call(cursor: Cursor): List<T> = cursor.use { c -> generateSequence { if (c.moveToNext()) mapper(c) else null }.toList() }
}
