/*
 * Inserts club members in a transaction. The list goes to AsyncDatabaseListTransaction, the init
 * block injects the row mapper, and runForItem writes one member as one club_member row.
 */
package velrato.android.common.domain.db.clubmember.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import javax.inject.Inject

class InsertClubMembers(val members: List<ClubMember>) : AsyncDatabaseListTransaction<ClubMember>(members) {

    @Inject lateinit var mapper: ClubMemberMapper

    init {
        DaggerDatabaseComponent.builder()
                .applicationComponent(CommonInjector.get())
                .build()
                .inject(this)
    }

    /**
     * insert returns the new row id as a Long, or -1 on failure such as a duplicate member_id;
     * toInt keeps only the low 32 bits of that id.
     */
    override fun runForItem(item: ClubMember) = database.insert("club_member", null, mapper.map(item)).toInt()
}
