/*
 * Holds what the activity detail history screen needs: two field-injected collaborators, the view
 * it updates and optional editable data, with View declaring the filter, selected-index and
 * value-list updates a screen must render.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor

import javax.inject.Inject

class ActivityDetailHistoryPresenter @Inject constructor() : Presenter() {

    /**
     * Injected after construction, so these fields cannot be used from the constructor.
     */
    @Inject
    lateinit var historyInteractor: ActivityHistoryInteractor

    @Inject
    lateinit var navigator: NavigatorActivityUI

    /**
     * Must be assigned before first read, since the constructor never sets it.
     */
    lateinit var view: View

    /**
     * Starts null until a caller assigns it.
     */
    var editableData: ActivityEditableData? = null
    
    interface View {
        fun showHistoryFilter(type: ActivityHistoryFilterType, value: Float)
        fun showSelectedIndex(index: Int)
        fun showHistoryValues(values: List<Float>)
    }

    companion object {

    }
}
