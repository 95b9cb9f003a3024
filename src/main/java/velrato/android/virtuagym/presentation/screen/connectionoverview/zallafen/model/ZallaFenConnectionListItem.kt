package velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.model

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.pro.wenterprisessl.R

/** A ZallaFen device's row (a heart-rate monitor or a scale): its name, whether it is connected and when it last sent data. */
class ZallaFenConnectionListItem(context: Context, val device: ZallaFenDevice) :
    ConnectionListItem(context.getString(device.getNameResId()), TYPE_DEVICE) {
    /**
     * The connection state is read once, when the row is built, and the list rebuilds rows to show
     * changes.
     */
    private val subtitle = context.getString(if (device.isConnected()) R.string.connected else R.string.not_connected)

    override val isEnabled: Boolean = device.isConnected()

    override fun getImageResId(): Int = device.iconResId()

    override fun getSubtitle(): String = subtitle

    /**
     * The last sync is kept under "<prefKey>.last_sync". If nothing is stored, this gives a
     * timestamp of 0 millis, never null.
     */
    override fun getLastUpdate(): Timestamp = Timestamp.fromMillis(VelratoAppBase.prefs().getLong("${device.model.prefKey}.last_sync", 0L))
}
