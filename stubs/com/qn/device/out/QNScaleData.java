// Stand-in for the scale vendor SDK class com.qn.device.out.QNScaleData (a finished measurement and its values).
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.ArrayList;
import java.util.List;

public class QNScaleData {
    public int measureType;
    public QNUser user;
    public final List<QNScaleItemData> items = new ArrayList<>();

    /** Weight, BMI (when the user's height in cm is known) and heart rate (when measured). */
    public void initData(QNBleDevice device, BleScaleData data, QNUser user) {
        this.user = user;
        items.clear();
        items.add(new QNScaleItemData("weight", data.getWeight()));
        if (user != null && user.height > 0) {
            double meters = user.height / 100.0;
            items.add(new QNScaleItemData("bmi", Math.round(data.getWeight() / (meters * meters) * 10) / 10.0));
        }
        if (data.getHeartRate() > 0) items.add(new QNScaleItemData("heart_rate", data.getHeartRate()));
    }
}
