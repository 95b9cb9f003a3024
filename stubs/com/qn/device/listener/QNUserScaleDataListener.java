// Stand-in for the scale vendor SDK interface com.qn.device.listener.QNUserScaleDataListener (user-managed scales).
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

public interface QNUserScaleDataListener extends QNScaleDataListener {
    void onRegisterUserComplete(QNBleDevice device, QNUser user);
}
