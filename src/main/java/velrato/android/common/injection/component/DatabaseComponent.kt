package velrato.android.common.injection.component

import dagger.Component
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import javax.inject.Scope

@Scope
annotation class DatabaseScope

/** Injects the mappers into database operations that are built by hand. */
@DatabaseScope
@Component(dependencies = [ApplicationComponent::class])
interface DatabaseComponent {
    /**
     * For operations built with a constructor call. Call this before the operation uses its
     * injected mappers.
     */
    fun inject(operation: ReplaceClubGoalsForClub)
    fun inject(operation: InsertClubMembers)
}
