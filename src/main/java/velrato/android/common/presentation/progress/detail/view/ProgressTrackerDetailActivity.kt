package velrato.android.common.presentation.progress.detail.view

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ui.click.DispatchingClickListener
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A progress metric's detail: its entries list and the content type selector; tapping the toolbar scrolls up and opens the selector. */
class ProgressTrackerDetailActivity : FitnessBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_tracker_detail)
        // This runs after setContentView, because the toolbar only exists once the layout is
        // inflated. Looking it up earlier would fail.
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener(DispatchingClickListener(this, 3))
    }
}
