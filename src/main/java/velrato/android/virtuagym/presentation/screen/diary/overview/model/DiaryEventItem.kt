package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

/** A schedule event the user booked, as the diary lists it. */
class DiaryEventItem(val eventGuid: String, val eventTypeName: String?, val eventStartTimestamp: Timestamp, val clubId: Long)
