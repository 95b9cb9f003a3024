package velrato.android.features.vod.presentation.screen.detail.view

import velrato.android.common.presentation.base.BaseActivity
import java.io.Serializable

/** The video workout detail screen. */
class VideoWorkoutDetailActivity : BaseActivity() {

    /** The flow data handed back to the caller: the users the video workout was assigned to. */
    class Config(val selectedUsers: ArrayList<Long> = arrayListOf()) : Serializable
}
