package velrato.android.common.data.db.operation

/**
 * A transaction where all transaction steps are taken from one list.
 * Totalling this transaction simply adds together the runForItem() result of every list item.
 */
abstract class AsyncDatabaseListTransaction<ListType>(items: List<ListType>) : AsyncDatabaseTransaction() {
    val items: List<ListType> = items

    override fun total(): Int {
        // An empty list totals 0; with measures 2, 3 and 5 the total is 10.
        return items.sumOf { runForItem(it) }
    }

    abstract fun runForItem(item: ListType): Int
}
