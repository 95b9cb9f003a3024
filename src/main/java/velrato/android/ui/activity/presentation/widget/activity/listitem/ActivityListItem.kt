package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.adapter.ListItem

/**
 * An activity row of a list: its name, icon and texts, the wrapped activity and its tick state.
 * The texts are the detail's subtitle, description and note, or the editor's thumbnails and equipment.
 */
open class ActivityListItem(
    id: Long,
    val name: String?,
    val imageResId: Int,
    val text1: String?,
    val text2: String?,
    val text3: String?,
    val flag: Boolean,
    val locked: Boolean,
    val typeOrOrder: Int,
    val activity: Activity?,
    private var checked: Boolean
) : ListItem {
    open override val id: Long = id

    open val type: Int = 0

    /** For a performed activity the flag tells whether it is done. */
    val done: Boolean
        get() = flag

    /** The row's checkbox state: the tick state under the name the checkbox rows use. */
    var isCheckBoxChecked: Boolean
        get() = isChecked
        set(value) = setChecked(value)

    /**
     * The row's layout is its type, so a subclass picks its layout by overriding type; the base
     * row gives 0.
     */
    override val layoutID: Int
        get() = type

    open val isChecked: Boolean
        get() = checked

    /**
     * isCheckBoxChecked reads and writes through isChecked and setChecked, so overriding these
     * changes both names.
     */
    open fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    open fun isSelectable(): Boolean = false

    open fun isEditable(): Boolean = false

    /**
     * With no wrapped activity, the row's own id serves as the local id.
     */
    open val activityLocalId: Long
        get() = activity?.localId ?: id

    /** Whether this activity is done straight after the previous one, as one linked group. */
    open var isLinkedToNext: Boolean
        get() = activity?.linkedToNextInOrder ?: false
        set(value) {
            // With no wrapped activity the new value is dropped, and the getter keeps giving
            // false.
            activity?.linkedToNextInOrder = value
        }
}
