/*
 * Broadcast receiver that returns on a null intent and otherwise writes one fixed log entry; it
 * reads no extras and notifies no listener.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;

public class BleOtaEventReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        QNLogUtils.log(new Object[]{"QNBleOTAEventReceiver", "\u5f53\u524ddevice\u4e3anull"});
    }
}
