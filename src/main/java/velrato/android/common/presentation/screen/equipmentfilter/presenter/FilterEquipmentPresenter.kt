package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/**
 * The equipment filter's rules. With multiple selection the top action selects all, or deselects
 * all once everything is selected. With single selection a tap applies the choice at once and the
 * top action clears it.
 */
class FilterEquipmentPresenter {

    /**
     * Set view and setup before updateFilterOptions or updateSingleSelection. Reading a lateinit
     * that was never set throws.
     */
    lateinit var view: View

    lateinit var setup: EquipmentFilterSetup
        private set

    val filterOptions: List<FilterEquipmentItem> get() = setup.options

    fun setSetup(setup: EquipmentFilterSetup) {
        this.setup = setup
    }

    fun updateFilterOptions() {
        if (setup.selectionType == EquipmentFilterSetup.SelectionType.SINGLE) {
            view.showClearAction { selectAll(false); view.applySetup(setup) }
        } else if (filterOptions.all { it.isSelected }) {
            view.showDeselectAllAction { selectAll(false) }
        } else {
            view.showSelectAllAction { selectAll(true) }
        }
    }

    fun updateSingleSelection() {
        view.applySetup(setup)
    }

    private fun selectAll(selected: Boolean) {
        filterOptions.forEach { it.isSelected = selected }
        view.showFilterOptions(filterOptions)
        // Re-evaluated after every change, so the top action flips between select all and deselect
        // all.
        updateFilterOptions()
    }

    interface View {
        fun showSelectAllAction(action: () -> Unit)
        fun showDeselectAllAction(action: () -> Unit)
        fun showClearAction(action: () -> Unit)
        fun showFilterOptions(items: List<FilterEquipmentItem>)
        fun showPositiveButton()
        fun notifyAdapterChanged()
        fun applySetup(setup: EquipmentFilterSetup)
    }
}
