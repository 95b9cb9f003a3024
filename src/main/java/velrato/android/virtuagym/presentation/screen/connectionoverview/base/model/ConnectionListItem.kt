package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/** A row of the devices screen: a ZallaFen device (monitor or scale) or Google Fit. */
abstract class ConnectionListItem(private val title: String, private val viewType: Int) : ListItem {
    /** Whether the connection is on. */
    abstract val isEnabled: Boolean

    abstract fun getImageResId(): Int

    abstract fun getSubtitle(): String

    fun getTitle(): String = title

    open fun getLastUpdate(): Timestamp? = null

    /**
     * The view type (TYPE_DEVICE or TYPE_GOOGLE_FIT) is also the layout id. These are the keys of
     * ConnectionOverviewAdapter's delegates.
     */
    override val layoutID: Int get() = viewType

    /**
     * The id is the title's hash, so two rows with the same title get the same id.
     */
    override val id: Long get() = title.hashCode().toLong()

    companion object {
        const val TYPE_DEVICE = 0
        const val TYPE_GOOGLE_FIT = 1
    }
}
