package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

/** An activity row that can be linked to the next one in order. */
interface LinkableActivityListItem {
    val activityLocalId: Long
    /**
     * Defaults to activityLocalId; an implementor can point the link at another activity.
     */
    val linkedActivityId: Long
        get() = activityLocalId
    var isLinkedToNext: Boolean
}
