/*
 * Turns raw query results into single values for Rx pipelines. Each instance is built with an
 * index that picks one branch of call, and the companion exposes one ready instance per supported
 * index. The cursor branches read at most the first row and close the cursor themselves, so
 * callers must not use that cursor afterwards.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.CursorHelper
import rx.functions.Func1

/**
 * Maps the results of database queries and API requests to the values their callers expect.
 */
class ActivityResultMapper(private val index: Int) : Func1<Any?, Any?> {

    /**
     * The index fixed at construction decides how value is cast and reduced; a value of the wrong
     * type for that branch makes the cast throw.
     */
    override fun call(value: Any?): Any? {
        when (index) {
            0 -> {
                // The nullable cast lets a null list through, and a null list yields null just
                // like an empty one.
                val activities = value as List<Activity>?
                return if (!activities.isNullOrEmpty()) {
                    activities[0]
                } else {
                    null
                }
            }

            1 -> {
                (value as Cursor).run {
                    // Only whether the query gave a row matters; the cursor is closed before
                    // returning.
                    val result = count > 0
                    close()
                    return result
                }
            }

            18 -> {
                val cursor = value as Cursor
                cursor.moveToFirst()
                var clubName = CursorHelper.getString(cursor, "name")
                // A null or empty name is replaced by "-", so this branch returns a non-null
                // string.
                if (clubName == null || clubName.isEmpty()) {
                    clubName = "-"
                }
                cursor.close()
                return clubName
            }

            // Yields the first element, or null when the list is empty.
            19 -> return (value as List<*>).firstOrNull()

            20 -> {
                (value as Cursor).run {
                    var externalId: String? = null
                    // A fresh cursor sits before the first row, so one moveToNext lands on the
                    // first row; with no rows the result stays null.
                    if (count > 0) {
                        moveToNext()
                        externalId = CursorHelper.getString(this, "external_member_id")
                    }
                    close()
                    return externalId
                }
            }

            22 -> {
                (value as Cursor).run {
                    var clubMemberId: String? = null
                    if (count > 0) {
                        moveToNext()
                        clubMemberId = CursorHelper.getString(this, "club_member_id")
                    }
                    close()
                    return clubMemberId
                }
            }

            26 -> return (value as List<*>).firstOrNull()

            else -> {
                value as Long?
                return 0
            }
        }
    }

    companion object {
        @JvmField
        val firstActivityMapper = ActivityResultMapper(0)

        @JvmField
        val cursorHasRowMapper = ActivityResultMapper(1)

        @JvmField
        val clubNameMapper = ActivityResultMapper(18)

        @JvmField
        val firstClubMemberMapper = ActivityResultMapper(19)

        @JvmField
        val externalMemberIdMapper = ActivityResultMapper(20)

        @JvmField
        val clubMemberIdMapper = ActivityResultMapper(22)

        @JvmField
        val foodInstanceMapper = ActivityResultMapper(26)
    }
}
