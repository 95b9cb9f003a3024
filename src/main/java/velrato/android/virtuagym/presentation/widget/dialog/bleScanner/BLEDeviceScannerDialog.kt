/*
 * Builds the scan result dialog for one ZallaFenDevice.Model. The model decides whether
 * ScaleStandIn or HeartRateMonitorStandIn is consulted, and the single name found, if any, fills a
 * ListView; otherwise a no-device message is shown. A tap bonds the picked name with the matching
 * address and, for scales, also connects through ZallaFenScales before dismissing. Cancelling
 * emits on ZallaFenBus.
 */
package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.bond.ZallaFenScales
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.stubs.device.HeartRateMonitorStandIn
import velrato.android.stubs.device.ScaleStandIn
import velrato.android.virtuagym.presentation.screen.connectionoverview.zallafen.ZallaFenBus
import velrato.android.virtuagym.pro.wenterprisessl.R

/** Lists the devices of [model] in range; picking one bonds it (a scale is also connected); cancelling is told on the bus. */
open class BLEDeviceScannerDialog(context: Context, val model: ZallaFenDevice.Model, bondInteractor: ZallaFenBondInteractor) :
    AlertDialog(context) {
    /**
     * This one check decides both where the found name comes from and whether a tap also connects.
     */
    private val isScale = model in ZallaFenScales.models

    /** The devices found: the stand-in scale or monitor when it is of this model. */
    val found: List<String> = listOfNotNull(
        if (isScale) ScaleStandIn.name.takeIf { ScaleStandIn.model == model.name }
        else HeartRateMonitorStandIn.name.takeIf { HeartRateMonitorStandIn.model == model.name })

    init {
        setTitle(R.string.scanning)
        if (found.isEmpty()) setMessage(context.getString(R.string.no_device_found))
        else setView(ListView(context).apply {
            id = R.id.device_list
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, found)
            setOnItemClickListener { _, _, position, _ ->
                bondInteractor.bond(model, found[position], if (isScale) ScaleStandIn.address else HeartRateMonitorStandIn.address)
                if (isScale) ZallaFenScales.connect(context, model, ScaleStandIn.device())
                // dismiss, unlike cancel, does not run the cancel listener, so a successful pick
                // sends nothing on the bus.
                dismiss()
            }
        })
        // The button cancels rather than dismisses so that the cancel listener below fires.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        setOnCancelListener { ZallaFenBus.scannerDialogCancelledObservable.onNext(Unit) }
    }
}
