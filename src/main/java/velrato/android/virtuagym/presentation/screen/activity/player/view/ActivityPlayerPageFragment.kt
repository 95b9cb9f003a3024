package velrato.android.virtuagym.presentation.screen.activity.player.view

import androidx.fragment.app.Fragment
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/** One activity's page of the activity player. */
class ActivityPlayerPageFragment : Fragment() {

    var isReady = false

    lateinit var presenter: Presenter

    /** The page's presenter: the activity's definition and whether its info is shown. */
    class Presenter(val view: View, val activityDefinition: ActivityDefinition, private val showInfo: Boolean) {
        fun shouldShowInfo(): Boolean = showInfo
    }

    interface View {
        fun clearContent()
        fun showInfoContainer()
        fun showActivityInfo(activityInfo: ActivityInfo)
        fun hideInfoContainer()
    }
}
