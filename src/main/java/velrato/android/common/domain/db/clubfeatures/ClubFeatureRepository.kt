/*
 * Answers whether a club feature option is on by asking ClubFeatures, passing false as the second
 * argument.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

/** The primary club's feature switches. */
class ClubFeatureRepository @Inject constructor(private val clubFeatures: ClubFeatures) {
    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun isFeatureEnabled(option: ClubFeatureOption): Boolean = clubFeatures.isFeatureEnabled(option, false)
}
