package velrato.android.virtuagym.presentation.widget.coachselection

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.wenterprisessl.R
import javax.inject.Inject

/** Shows the coach the user chose, or that none is chosen yet. */
class MyCoachSelectorView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    @Inject lateinit var userDetails: UserDetails

    init {
        // Injection comes before refresh(), which reads userDetails.
        CommonInjector.getViewComponent(this).inject(this)
        refresh()
    }

    /**
     * A coach id of 0 or below means no coach is chosen.
     */
    fun hasCoachSelected(): Boolean = userDetails.getCoachId() > 0

    /** Reads the chosen coach again, e.g. after it was chosen on another screen. */
    fun refresh() {
        text = if (hasCoachSelected()) userDetails.getCoachName() else context.getString(R.string.no_coach_selected)
    }
}
