package velrato.android.common.domain.sync.task.checkinbarcode

import android.database.sqlite.SQLiteDatabase
import org.json.JSONObject
import rx.Observable
import rx.Single
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/**
 * Sends the check-in barcodes created on this device (dirty rows) to the server, one POST each; a sent
 * row keeps the server's id and is marked clean. A failed POST leaves its row dirty for the next sync.
 */
class SendUnsyncedCheckInBarcodes @Inject constructor(
    private val requester: ApiRequester,
    private val database: SQLiteDatabase
) : SyncTask() {

    /**
     * The POST goes to the endpoint named like the table.
     */
    private class CheckInBarcodeApiRequestPost(override val body: JSONObject) : ApiRequestPost() {
        override val endpoint = CheckInBarcodeTable.TABLE
    }

    /**
     * defer runs the query on subscription, not when the Single is built, so each sync sees the
     * dirty rows of that moment.
     */
    override fun createSyncSingle(): Single<Number> = Observable.defer {
        // All rows are read and the cursor closed before any request is made.
        val rows = database.rawQuery("SELECT _id, code, type, label FROM ${CheckInBarcodeTable.TABLE} WHERE dirty = 1 AND deleted = 0", null).use { c ->
            generateSequence {
                if (!c.moveToNext()) null
                else c.getLong(0) to JSONObject().put("code", c.getString(1)).put("type", c.getString(2)).put("label", c.getString(3))
            }.toList()
        }
        // concatMap sends one POST at a time, in row order.
        Observable.from(rows)
    }.concatMap { (localId, body) ->
        requester.executeApiRequest(CheckInBarcodeApiRequestPost(body)).map { response ->
            val serverId = JSONObject(response.responseBody).getJSONObject("result").getLong("id")
            // A failed POST ends the stream: that row and the rows not yet sent stay dirty, and
            // the Single gives the error instead of a count.
            database.execSQL("UPDATE ${CheckInBarcodeTable.TABLE} SET barcode_id = ?, dirty = 0 WHERE _id = ?", arrayOf<Any>(serverId, localId))
        }.toObservable()
    }.count().map<Number> { it }.toSingle()
}
