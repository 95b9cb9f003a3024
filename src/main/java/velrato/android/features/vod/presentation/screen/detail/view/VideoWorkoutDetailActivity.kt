package velrato.android.features.vod.presentation.screen.detail.view

import velrato.android.common.presentation.base.BaseActivity
import java.io.Serializable

/** A video workout's detail screen; its assign flow returns a [Config]. */
class VideoWorkoutDetailActivity : BaseActivity() {
    /** The assign flow's data: the client ids the workout was assigned to. */
    class Config(val selectedUsers: List<Long>) : Serializable
}
