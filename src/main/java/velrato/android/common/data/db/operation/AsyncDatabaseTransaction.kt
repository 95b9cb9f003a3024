package velrato.android.common.data.db.operation

/**
 * A database operation run inside one transaction: either all of runTransaction() is stored or,
 * when it throws, none of it.
 */
abstract class AsyncDatabaseTransaction : AsyncDatabaseOperation<Int>() {

    override fun run(): Int {
        database.beginTransaction()
        try {
            val result = runTransaction()
            // Skipped when runTransaction throws, so endTransaction then rolls everything back.
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    /**
     * By default the transaction does nothing and gives total(), which is 0.
     */
    open fun runTransaction(): Int = total()

    open fun total(): Int = 0
}
