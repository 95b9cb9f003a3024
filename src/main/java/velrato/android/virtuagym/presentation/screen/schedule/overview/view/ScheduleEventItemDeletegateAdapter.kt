/*
 * Binds one class instance into its schedule row: image, title, start time with duration,
 * instructor label and photo, a one-line status text with its color, and dimming once the class
 * has ended. Most fields are set in both their shown and hidden branch on every bind, because
 * RecyclerView reuses holders and a value from a previous row would otherwise stay visible. The
 * holder supplies the ImageLoader and the listener that row clicks are forwarded to.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.pro.wenterprisessl.R
import kotlinx.android.synthetic.main.view_holder_schedule_event_item.view.*

/**
 * Adapter that shows the event information for a calendar event instance.
 */
class ScheduleEventItemDeletegateAdapter(val listener: ScheduleEventItemViewHolder.EventItemListener) :
    ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_schedule_event_item)
        return ScheduleEventItemViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val listHolder = holder as ScheduleEventItemViewHolder
        val scheduleEventItem = item as ScheduleEventItem
        val scheduleEvent = scheduleEventItem.event

        // A new listener is built on each bind, so a click reports the item currently bound rather
        // than one from an earlier use of the holder.
        listHolder.itemView.setOnClickListener(bindClickListener(listHolder, scheduleEventItem))

        // A null or empty URL skips the loader and sets the fallback drawable directly. Otherwise
        // the loader is asked for the 600x600 schedule variant, with the same drawable passed as
        // its fallback.
        if (scheduleEvent.imageUrl != null && scheduleEvent.imageUrl.isNotEmpty()) {
            listHolder.imageLoader.loadImageWithQuality(
                scheduleEvent.imageUrl,
                ImageQualityPath.SCHEDULE_STILL_600_600,
                fallbackImageRes = R.drawable.event_fallback_image
            ).into(listHolder.itemView.event_image)
        } else {
            listHolder.itemView.event_image.setImageResource(R.drawable.event_fallback_image)
        }

        listHolder.itemView.event_title.text = scheduleEvent.title

        // The start time follows the device's 12/24-hour setting. The line becomes "<time> •
        // <duration>", where the duration is the event length in minutes inserted into the
        // duration_minute_short string.
        val timeFormat = DateFormat.getTimeFormat(listHolder.itemView.context).format(scheduleEvent.startTime.toDate())
        val duration = listHolder.itemView.context.getString(R.string.duration_minute_short, scheduleEvent.getDuration().getInMinutes())
        listHolder.itemView.event_duration.text = "$timeFormat • $duration"

        // Two or more instructors collapse to the multiple_instructors label and exactly one shows
        // that name. With none the string stays empty, which hides the view below.
        var instructorName = ""
        if (scheduleEvent.instructors.size > 1) {
            instructorName = listHolder.itemView.resources.getString(R.string.multiple_instructors)
        } else if (scheduleEvent.instructors.size == 1) {
            instructorName = scheduleEvent.instructors.first().name
        }

        listHolder.itemView.event_instructor.text = instructorName
        if (instructorName.isNotEmpty()) {
            listHolder.itemView.event_instructor.visible()
        } else {
            listHolder.itemView.event_instructor.gone()
        }

        // Only the first instructor's photo is loaded, even when there are several. The overlay
        // stays hidden when the flag is off or the list is empty.
        if (scheduleEvent.showInstructorImage && scheduleEvent.instructors.isNotEmpty()) {
            val firstInstructorImage = scheduleEvent.instructors.first().imageUrl
            listHolder.imageLoader.loadImageWithQuality(
                firstInstructorImage,
                ImageQualityPath.PROFILE_PICTURE_THUMB_220_220,
                fallbackImageRes = R.drawable.ic_gender_neutral
            ).into(listHolder.itemView.instructor_image)
            listHolder.itemView.instructor_overlay.visible()
        } else {
            listHolder.itemView.instructor_overlay.gone()
        }

        // Full means a positive cap reached exactly. With maxParticipants 20 and participantCount
        // 20 this is true; with a null or zero cap it is never true.
        val scheduleEventFull = scheduleEvent.maxParticipants != null &&
            scheduleEvent.participantCount == scheduleEvent.maxParticipants &&
            scheduleEvent.maxParticipants > 0

        // Both time comparisons are strict, so at exactly startTime or endTime the event counts as
        // neither in progress nor past.
        val currentTime = Timestamp.now().millis
        val isEventPast = currentTime > scheduleEvent.endTime.millis
        val isEventInProgress = currentTime > scheduleEvent.startTime.millis && currentTime < scheduleEvent.endTime.millis
        var participantsText = ""
        var participantsColor = R.color.fg_text_secondary

        // Branches are checked in order and the first match wins: time state outranks joined,
        // which outranks the waiting list, full and the participant count. If nothing matches, the
        // text stays empty and the secondary color applies.
        when {
            isEventInProgress -> {
                participantsText = listHolder.itemView.resources.getString(R.string.in_progress)
                participantsColor = R.color.info
            }
            isEventPast -> {
                participantsText = listHolder.itemView.resources.getString(R.string.completed)
            }
            scheduleEvent.isJoined -> {
                participantsText = listHolder.itemView.resources.getString(R.string.joined)
                participantsColor = R.color.positive
            }
            // This branch is reached when isNotOnWaitingList is false, and the wording then
            // depends on whether the class is full.
            !scheduleEvent.isNotOnWaitingList -> {
                participantsText = when {
                    scheduleEventFull -> {
                        listHolder.itemView.resources.getString(R.string.on_waiting_list)
                    }
                    else -> {
                        listHolder.itemView.resources.getString(R.string.spot_available)
                    }
                }
                participantsColor = R.color.warning
            }
            scheduleEventFull -> {
                participantsText = listHolder.itemView.resources.getString(R.string.full)
                participantsColor = R.color.error
            }
            // This gives e.g. "12/20 " followed by the participants string, lowercased in the
            // app's language locale.
            scheduleEvent.shouldShowParticipants() -> {
                participantsText =
                    "${scheduleEvent.participantCount}/${scheduleEvent.maxParticipants} " +
                    "${listHolder.itemView.resources.getString(R.string.participants).lowercase(
                        Language.getLocale()
                    )}"
            }
        }

        // The color is applied even when the text is empty, which resets any color left from a
        // previously bound row.
        listHolder.itemView.event_participants.text = participantsText
        listHolder.itemView.event_participants.setTextColor(
            ContextCompat.getColor(
                listHolder.itemView.context,
                participantsColor
            )
        )
        if (participantsText.isNotEmpty()) {
            listHolder.itemView.event_participants.visible()
        } else {
            listHolder.itemView.event_participants.gone()
        }

        // Alpha is set on each direct child of root_view and set back to 1 for events that are not
        // past, because holders are reused.
        if (isEventPast) {
            listHolder.itemView.root_view.children.forEach {
                it.alpha = 0.3f
            }
        } else {
            listHolder.itemView.root_view.children.forEach {
                it.alpha = 1f
            }
        }
    }

    /**
     * Returns an onClick listener that passes the given item
     * to the listener of the view holder.
     */
    private fun bindClickListener(
        holder: ScheduleEventItemViewHolder,
        scheduleEventItem: ScheduleEventItem,
    ): View.OnClickListener {
        return View.OnClickListener {
            holder.listener.onEventItemClicked(scheduleEventItem)
        }
    }
}
