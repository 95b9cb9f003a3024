package velrato.android.common.data.db.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.trainingsessions.sync.AsyncDatabaseSubscriber
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.injection.CommonInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**
 * Class for running database operations off of the UI thread. Define your operation to run
 * by providing an override for run().
 *
 * You can execute this operation immediately calling execute(), or call toSingle() to get an RxJava Single.
 */
abstract class AsyncDatabaseOperation<Result> {

    /**
     * Resolved once per operation instance, when it is constructed, not when run() is called.
     */
    public val database: SQLiteDatabase = CommonInjector.get().db()

    abstract fun run(): Result

    @Deprecated("use toSingle() only if you really need RxJava, otherwise execute() is simpler")
    public fun toSingle(): Single<Result> =
        Single.create(AsyncDatabaseSubscriber(this, 1))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnError(OnErrorLogException())

    /** Executes the operation and returns the result on the current thread. */
    suspend fun execute(): Result {
        // run() executes on the IO dispatcher and the caller suspends until it returns, so the
        // result comes back in the caller's context.
        return withContext(Dispatchers.IO) {
            run()
        }
    }

    /**
     * Default does nothing; subclasses can override it to act on the result before the subscriber
     * gets it.
     */
    open fun onResult(result: Result, subscriber: SingleSubscriber<in Result>) = Unit

    fun longArgs(id: Long?) = id?.let { arrayOf(it.toString()) } ?: emptyArray()
    /**
     * SQL "= ?" never matches NULL, so a null id must become "IS NULL" and pair with the empty
     * array from longArgs().
     */
    fun entityIdSelection(entityIdColumnName: String, entityId: Long?) =
        if (entityId == null) "%s IS NULL".format(entityIdColumnName) else "%s = ?".format(entityIdColumnName)

    fun stringArgs(id: String?) = id?.let { arrayOf(id) } ?: emptyArray()
    /**
     * Same rule as entityIdSelection: pair with stringArgs() so the "?" count matches the argument
     * count.
     */
    fun stringSelection(columnName: String, id: String?) =
        if (id == null) "%s IS NULL".format(columnName) else "%s = ?".format(columnName)
}
