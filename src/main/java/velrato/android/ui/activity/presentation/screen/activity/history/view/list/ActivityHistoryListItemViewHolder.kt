/*
 * Base holder for history rows. Its init block injects the primary color and the history bus
 * through the component found from the item view, before any subclass init runs. Subclasses supply
 * bindTypeData for their entry type.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryBus

import javax.inject.Inject

abstract class ActivityHistoryListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var activityHistoryBus: ActivityHistoryBus

    abstract fun bindTypeData(typeData: ActivityHistoryItem.TypeData)

    init {
        // The adapter reads primaryColor and activityHistoryBus during binding, and lateinit
        // properties throw if read before this injection.
        InjectorActivityUI.getComponent(view).inject(this)
    }

    /**
     * Being inner, each click event also holds a reference to the holder that created it.
     */
    inner class ListItemClicked(@JvmField val position: Int)

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
