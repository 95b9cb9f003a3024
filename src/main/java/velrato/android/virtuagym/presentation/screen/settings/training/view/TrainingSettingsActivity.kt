/*
 * Shows the training settings as a single TextView holding the training_settings string, built in
 * code rather than inflated from a layout.
 */
package velrato.android.virtuagym.presentation.screen.settings.training.view

import android.os.Bundle
import android.widget.TextView
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The training settings. */
class TrainingSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.training_settings) })
    }
}
