// Stand-in for the scale vendor SDK class com.qn.device.out.QNScaleItemData (one value of a measurement).
package com.qn.device.out;

public class QNScaleItemData {
    public final String name;
    public final double value;

    public QNScaleItemData(String name, double value) {
        this.name = name;
        this.value = value;
    }
}
