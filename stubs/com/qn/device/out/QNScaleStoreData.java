// Stand-in for the scale vendor SDK class com.qn.device.out.QNScaleStoreData (a measurement the scale kept offline).
package com.qn.device.out;

import java.util.Date;

public class QNScaleStoreData {
    /** True once the record is tied to a registered user of the scale. */
    public boolean isComplete;
    public QNUser user;
    public double weight;
    public Date measureTime;
    public String mac;
    public int resistance50;
    public int resistance500;
    public double resistanceLH20;
    public int heartRate;
    public int category;
}
