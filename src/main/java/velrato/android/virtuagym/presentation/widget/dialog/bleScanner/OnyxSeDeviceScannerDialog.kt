package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.content.Context
import velrato.android.features.zallafen.domain.bond.ZallaFenBondInteractor
import velrato.android.features.zallafen.domain.model.ZallaFenDevice

/** The scanner for the ONYX SE scale. */
class OnyxSeDeviceScannerDialog(context: Context, bondInteractor: ZallaFenBondInteractor) :
    BLEDeviceScannerDialog(context, ZallaFenDevice.Model.ONYX_SE, bondInteractor)
