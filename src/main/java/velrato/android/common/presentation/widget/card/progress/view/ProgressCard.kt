package velrato.android.common.presentation.widget.card.progress.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.impl.PostedAction
import app.ui.click.DispatchingClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.navigation.Navigator

/**
 * A card with the user's latest progress, read from [progressSource]. It refreshes itself once it
 * is on screen (posted, so after its first layout); a tap opens the progress detail.
 */
class ProgressCard(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Built while the view is constructed, so CommonInjector must be ready before the card is
     * inflated.
     */
    val presenter = ProgressCardPresenter(ProgressNavigator(CommonInjector.get().navigator()))

    private val value = TextView(context).also { addView(it) }

    var progressSource: () -> String = { "" }

    init {
        setOnClickListener(DispatchingClickListener(this, 9))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted so the refresh runs after the first layout. It is posted again on every reattach.
        post(PostedAction(this, 13))
    }

    fun refresh() {
        // Reads the source on each call, so a source set after a refresh shows only on the next
        // one.
        value.text = progressSource()
    }
}

class ProgressCardPresenter(val progressNavigator: ProgressNavigator)

class ProgressNavigator(private val navigator: Navigator) {
    fun navigateToDetail() {
        navigator.activity.startActivity(Intent(navigator.activity, ProgressTrackerDetailActivity::class.java))
    }
}
