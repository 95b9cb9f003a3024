// Stand-in for the scale vendor SDK interface com.qn.device.listener.QNScaleDataListener.
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import java.util.List;

public interface QNScaleDataListener {
    void onStoredData(QNBleDevice device, List<QNScaleStoreData> storedData);

    void onScaleData(QNBleDevice device, QNScaleData data);

    void onBatteryChange(QNBleDevice device, int battery);

    void onStateChange(QNBleDevice device, int state);

    void onRealTimeWeight(QNBleDevice device, double weight);

    void onScaleEventChange(QNBleDevice device, int event);
}
