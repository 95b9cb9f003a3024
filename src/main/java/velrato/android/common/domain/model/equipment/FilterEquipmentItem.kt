package velrato.android.common.domain.model.equipment

/** A piece of equipment offered as a filter option. */
class FilterEquipmentItem(val id: Long)
