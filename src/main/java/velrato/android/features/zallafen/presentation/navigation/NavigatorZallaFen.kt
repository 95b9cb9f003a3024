package velrato.android.features.zallafen.presentation.navigation

import android.content.Context
import android.content.Intent
import velrato.android.features.zallafen.domain.model.ZallaFenDevice
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import javax.inject.Inject

/** Opens the screens of a monitor. */
class NavigatorZallaFen @Inject constructor(val context: Context) {
    /** A monitor's screen measures the heart rate with it. */
    fun openDeviceDetails(model: ZallaFenDevice.Model) = context.startActivity(
        Intent(context, HeartRateMeasureActivity::class.java).putExtra("extra_device_model", model).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
