package velrato.android.common.domain.db.foodportion

import android.database.sqlite.SQLiteDatabase
import rx.Single
import rx.functions.Func1
import velrato.android.coaching.domain.db.client.CoachClientTable
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor

/**
 * The next step of a Single chain; [kind] picks the case:
 * 1: an [AddCoachClientRemoteInteractor]'s new client is stored on this device under club [id];
 * gives the client's member id.
 */
class CoachClientLinkFunc(private val target: Any, private val item: Any, private val id: Long, private val kind: Int) : Func1<Any?, Single<Int>> {

    override fun call(value: Any?): Single<Int> = when (kind) {
        1 -> {
            val client = item as CoachClient
            val values = (target as AddCoachClientRemoteInteractor).dataMapper.toContentValues(client, id)
            CommonInjector.get().db().insertWithOnConflict(CoachClientTable.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            Single.just(client.id.toInt())
        }
        else -> throw UnsupportedOperationException("CoachClientLinkFunc case $kind")
    }
}
