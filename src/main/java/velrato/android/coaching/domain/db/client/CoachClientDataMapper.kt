/*
 * Turns a coach client into one coach_client row, tagged with its club.
 */
package velrato.android.coaching.domain.db.client

import android.content.ContentValues
import velrato.android.coaching.domain.model.client.CoachClient
import javax.inject.Inject

/** A coach client as a row of the [CoachClientTable]. */
class CoachClientDataMapper @Inject constructor() {
    fun toContentValues(client: CoachClient, clubId: Long) = ContentValues().apply {
        // member_id is the table's primary key, so a row stands for one client id.
        put("member_id", client.id)
        put("club_id", clubId)
        put("firstname", client.firstName)
        put("lastname", client.lastName)
        put("email", client.email)
    }
}
