package velrato.android.common.presentation.widget.card.progress.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.click.DispatchingClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The progress card; a tap opens the progress detail. */
class ProgressCard(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val presenter = ProgressCardPresenter(ProgressNavigator(CommonInjector.get().navigator()))

    init {
        setOnClickListener(DispatchingClickListener(this, 9))
    }
}

class ProgressCardPresenter(val progressNavigator: ProgressNavigator)

class ProgressNavigator(private val navigator: Navigator) {
    fun navigateToDetail() {
        navigator.activity.startActivity(Intent(navigator.activity, ProgressTrackerDetailActivity::class.java))
    }
}
