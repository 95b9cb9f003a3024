package velrato.android.features.vod.presentation.screen.detail.view

import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener

/** A player event listener of the video workout detail screen; the kind picks the case. */
class VideoWorkoutDetailListener(private val activity: VideoWorkoutDetailActivity, private val kind: Int) : EventListener {
    override fun processEvent(event: Event) {}
}
