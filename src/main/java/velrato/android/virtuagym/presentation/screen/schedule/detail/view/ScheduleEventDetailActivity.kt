package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.widget.Toast
import velrato.android.common.presentation.base.BaseActivity

/** The detail screen of a schedule event. */
class ScheduleEventDetailActivity : BaseActivity() {

    /** Minimal for DeferredUiRunnable case 4 (issue 12 writes the screen fully). */
    fun showMessage(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
