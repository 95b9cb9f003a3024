package velrato.android.common.data.db

import android.database.Cursor
import velrato.android.common.data.Mapper
import rx.functions.Func1

/** Maps every row of the cursor with the mapper, then closes the cursor. */
class MapCursorToEntitiesFunction<T>(private val mapper: Mapper.CursorMapper) : Func1<Cursor, List<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(cursor: Cursor): List<T> = cursor.use {
        val entities = ArrayList<T>()
        while (it.moveToNext()) entities.add(mapper.fromCursor(it) as T)
        entities
    }
}
