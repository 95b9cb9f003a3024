package velrato.android.common.presentation.keyboard

import android.app.Activity
import android.view.WindowManager
import javax.inject.Inject

/** Makes a screen shrink above the soft keyboard, so its fields stay in view. */
class AdjustResizeKeyboardHelper @Inject constructor() {
    fun setActivity(activity: Activity) {
        // This changes only this activity's window. Other screens keep their own input mode.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
