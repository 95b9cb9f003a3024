package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/** The equipment options to filter by, with the ones chosen selected, and how many may be chosen. */
class EquipmentFilterSetup(val selectionType: SelectionType, val options: List<FilterEquipmentItem>) {

    enum class SelectionType { SINGLE, MULTIPLE }

    /**
     * Recomputed on every read, so it follows later changes to the options' isSelected flags.
     */
    val selectedOptions: List<FilterEquipmentItem> get() = options.filter { it.isSelected }
}
