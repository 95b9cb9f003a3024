package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Lists the monitors of [model] in range; picking one bonds it; cancelling is told on the bus. */
open class BLEDeviceScannerDialog(context: Context, val model: ZallaFenDevice.Model, bondInteractor: ZallaFenBondInteractor) :
    AlertDialog(context) {
    /** The monitors found: the stand-in monitor when it is of this model. */
    val found: List<String> = listOfNotNull(HeartRateMonitorStandIn.name.takeIf { HeartRateMonitorStandIn.model == model.name })

    init {
        setTitle(R.string.scanning)
        if (found.isEmpty()) setMessage(context.getString(R.string.no_device_found))
        else setView(ListView(context).apply {
            id = R.id.device_list
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, found)
            setOnItemClickListener { _, _, position, _ ->
                bondInteractor.bond(model, found[position], HeartRateMonitorStandIn.address)
                dismiss()
            }
        })
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        setOnCancelListener { ZallaFenBus.scannerDialogCancelledObservable.onNext(Unit) }
    }
}
