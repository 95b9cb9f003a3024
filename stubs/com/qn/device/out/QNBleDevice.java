// Stand-in for the scale vendor SDK class com.qn.device.out.QNBleDevice (a scale found by a scan).
package com.qn.device.out;

public class QNBleDevice {
    public String mac;
    public String modelId;
    public String internalModel;
    /** Set for the scales whose records the vendor files under category 0. */
    public boolean categoryFlag;

    public QNBleDevice(String mac, String modelId, String internalModel) {
        this.mac = mac;
        this.modelId = modelId;
        this.internalModel = internalModel;
    }
}
