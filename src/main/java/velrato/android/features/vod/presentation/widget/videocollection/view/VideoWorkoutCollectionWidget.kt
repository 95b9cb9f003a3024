/*
 * Reads a list of titles from source on each refresh and shows them one per line. The retry text
 * is shown only when the list comes back empty, and its taps go to a DispatchingClickListener
 * built from this widget.
 */
package velrato.android.features.vod.presentation.widget.videocollection.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.click.DispatchingClickListener
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A collection of video workouts by title; while none could be loaded, a retry tap loads them again. */
class VideoWorkoutCollectionWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Defaults to an empty list, so a refresh before a source is set shows retry.
     */
    var source: () -> List<String> = { emptyList() }
    val titles = TextView(context).also { addView(it) }
    val retry = TextView(context).also { addView(it) }

    init {
        orientation = VERTICAL
        retry.setText(R.string.retry)
        retry.setOnClickListener(DispatchingClickListener(this, 26))
    }

    fun refresh() {
        val loaded = source()
        titles.text = loaded.joinToString("\n")
        if (loaded.isEmpty()) retry.show() else retry.gone()
    }
}
