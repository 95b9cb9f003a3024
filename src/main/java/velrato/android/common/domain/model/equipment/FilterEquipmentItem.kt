package velrato.android.common.domain.model.equipment

/** One equipment option of the equipment filter. */
class FilterEquipmentItem(val id: Long, val name: String, var isSelected: Boolean = false)
