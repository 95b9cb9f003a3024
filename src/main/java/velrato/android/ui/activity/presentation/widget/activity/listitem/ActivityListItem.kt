package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.activity_core.domain.model.activity.Activity

/** A row showing one activity: its name, whether it is done and whether its checkbox is checked. */
open class ActivityListItem(
    open val id: Long,
    val name: String?,
    val color: Int,
    val subtitle: String?,
    val description: String?,
    val note: String?,
    var done: Boolean,
    var isCheckBoxChecked: Boolean,
    open val type: Int,
    val activity: Activity?,
    var isSelected: Boolean
)
