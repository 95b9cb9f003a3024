/*
 * Implements StatisticsCardPresenter.View as a vertical layout: a ProgressBar above a row of four
 * count TextViews, and the row starts hidden. setCounts receives weight, body, cardio and steps in
 * that order and maps them to the four views by index. hideLoader and showStatistics swap the
 * spinner for the row.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.show
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter

/** Shows the weight, body and cardio workout counts and the step count of the user's profile. */
class StatisticsCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), StatisticsCardPresenter.View {

    val presenter = StatisticsCardPresenter(this)
    val loader = ProgressBar(context)
    val countsRow = LinearLayout(context).apply { visibility = GONE }
    /**
     * Each text starts at "0" and is added to countsRow as it is built, so the row holds them in
     * list order.
     */
    val counts = List(4) { TextView(context).apply { text = "0"; countsRow.addView(this) } }

    init {
        orientation = VERTICAL
        addView(loader)
        addView(countsRow)
    }

    override fun setCounts(weight: Long, body: Long, cardio: Long, steps: Long) =
        listOf(weight, body, cardio, steps).forEachIndexed { i, count -> counts[i].text = count.toString() }

    override fun hideLoader() = loader.gone()

    /**
     * Zero is judged by the shown text, e.g. a steps count of 0 hides that view while nonzero
     * counts are shown again.
     */
    override fun hideAndShowCorrectCounts() = counts.forEach { if (it.text == "0") it.gone() else it.show() }

    override fun showStatistics() = countsRow.show()
}
