package velrato.android.common.presentation.widget.card.progress.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.impl.f_2

/**
 * A card with the user's latest progress, read from [progressSource]. It refreshes itself once it
 * is on screen (posted, so after its first layout).
 */
class ProgressCard(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val value = TextView(context).also { addView(it) }

    var progressSource: () -> String = { "" }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(f_2(this, 13))
    }

    fun refresh() {
        value.text = progressSource()
    }
}
