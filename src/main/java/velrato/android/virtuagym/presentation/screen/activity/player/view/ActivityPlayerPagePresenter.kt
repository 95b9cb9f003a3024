package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel

/** The player page's logic: the stored definition is known at once, the activity's info is loaded. */
class ActivityPlayerPagePresenter(val view: ActivityPlayerPageFragment, private val localId: Long, definitionId: Long) {
    /**
     * A result is dropped while the page isn't ready or has no view.
     */
    private val model = ActivityPlayerPageModel { if (view.isReady && view.view != null) view.showActivityInfo(it) }
    private val storedDefinition = ActivityPlayerPageModel.findDefinition(definitionId)
    /**
     * Without a stored definition, a blank one with the same id is used and shouldShowInfo is
     * false.
     */
    val activityDefinition = storedDefinition ?: ActivityDefinition(definitionId, "", 0, null, null)

    /** Only a stored definition has something to show. */
    fun shouldShowInfo() = storedDefinition != null

    fun load() = model.load(localId)
}
