/*
 * Builds a card holding a challenges label and registers a ChallengeCardClickListener for taps on
 * it. The nested Presenter only keeps the Navigator taken from CommonInjector and hands it out
 * through getNavigator.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.ui.challenge.ChallengeCardClickListener
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.wenterprisessl.R

/** The home card of the challenges; a tap opens the challenges overview. */
class ChallengeCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    /**
     * Created during construction, so CommonInjector must be ready before any ChallengeCard is
     * inflated.
     */
    val presenter = Presenter(CommonInjector.get().navigator())

    init {
        addView(TextView(context).apply { setText(R.string.challenges) })
        setOnClickListener(ChallengeCardClickListener(this, 0))
    }

    class Presenter(private val navigator: Navigator) {
        fun getNavigator(): Navigator = navigator
    }
}
