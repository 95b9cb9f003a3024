/*
 * Wraps the coach profile answer, whose result may be null.
 */
package velrato.android.coaching.domain.api.coachprofile.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.coachprofile.jsonmodel.CoachProfileJsonModel

/**
 * Moshi looks up the adapter class named after this one.
 */
@JsonClass(generateAdapter = true)
class CoachProfileApiResponse(val result: CoachProfileJsonModel?)
