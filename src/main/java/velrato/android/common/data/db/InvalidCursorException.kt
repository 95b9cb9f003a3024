package velrato.android.common.data.db

/** A row that can't be turned into its entity. */
class InvalidCursorException(cause: Throwable) : RuntimeException(cause)
