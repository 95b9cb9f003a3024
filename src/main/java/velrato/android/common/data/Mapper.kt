package velrato.android.common.data

import android.database.Cursor

/** Base of the mappers that turn table rows into entities. */
abstract class Mapper {
    /**
     * Maps the cursor's current row; callers cast the Any to their entity type.
     */
    interface CursorMapper {
        fun fromCursor(cursor: Cursor): Any
    }
}
