/*
 * A GET request whose endpoint path carries the club's id.
 */
package velrato.android.common.domain.api.club.request

import velrato.android.common.data.api.request.ApiRequestGet

/** One club's public details. */
class ClubApiRequestGet(clubId: Long) : ApiRequestGet() {
    override val endpoint = "club/$clubId"
}
