package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.domain.conversion.Duration

/** One activity of a user's workout. */
class Activity {
    var setType: SetType = SetType.REPS
    var isEnabled: Boolean = true
    var duration: Duration = Duration.DEFAULT
        private set

    fun setDuration(duration: Duration) {
        this.duration = duration
    }
}
