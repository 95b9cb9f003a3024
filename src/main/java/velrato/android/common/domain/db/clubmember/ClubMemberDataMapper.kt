package velrato.android.common.domain.db.clubmember

import javax.inject.Inject

/** Maps club member data of the API to club members (held by [ClubMemberInteractor]). */
class ClubMemberDataMapper @Inject constructor()
