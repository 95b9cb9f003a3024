// Stand-in for the scale vendor SDK interface com.qn.device.listener.QNWspScaleDataListener (Wi-Fi scales).
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

public interface QNWspScaleDataListener extends QNScaleDataListener {
    void onWspRegisterUserComplete(QNBleDevice device, QNUser user);

    void onResetResult(QNBleDevice device, boolean success);

    void onBowLocation(QNBleDevice device, boolean success);

    void onBowSn(QNBleDevice device, String sn);
}
