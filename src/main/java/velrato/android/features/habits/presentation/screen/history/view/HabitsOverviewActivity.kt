/*
 * Uses a plain TextView holding the habits string as the screen's whole content.
 */
package velrato.android.features.habits.presentation.screen.history.view

import android.os.Bundle
import android.widget.TextView
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The habits overview screen. */
class HabitsOverviewActivity : FitnessBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run first; an activity that skips it throws.
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.habits) })
    }
}
