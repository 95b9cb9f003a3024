package velrato.android.coaching.domain.model.coachprofile

import velrato.android.coaching.domain.api.coachprofile.jsonmodel.CoachProfileJsonModel
import javax.inject.Inject

/**
 * Null and empty names both give null; a name of only spaces is kept.
 */
class CoachProfileMapper @Inject constructor() {
    /** A profile without a name is no coach to show. */
    fun fromJsonModel(json: CoachProfileJsonModel): CoachProfile? =
        json.name?.takeIf { it.isNotEmpty() }?.let { CoachProfile(json.id, it, json.linkEnabled, json.linkUrl, json.linkTitle) }
}
