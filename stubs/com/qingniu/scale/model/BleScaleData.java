// Stand-in for the scale vendor SDK class com.qingniu.scale.model.BleScaleData (raw values of one measurement).
package com.qingniu.scale.model;

import java.io.Serializable;
import java.util.Date;

public class BleScaleData implements Serializable {
    public double weight;
    public Date measureTime;
    public int heartRate;
    public int resistance50, resistance500, trueResistance50, trueResistance500;
    /** Eight-electrode scales: right/left hand, trunk, right/left foot at 20 and 100 kHz. */
    public double resistanceRH20, resistanceLH20, resistanceT20, resistanceRF20, resistanceLF20,
            resistanceRH100, resistanceLH100, resistanceT100, resistanceRF100, resistanceLF100;

    public double getWeight() { return weight; }
    public Date getMeasureTime() { return measureTime; }
    public int getHeartRate() { return heartRate; }
    public int getResistance50() { return resistance50; }
    public int getResistance500() { return resistance500; }
    public int getTrueResistance50() { return trueResistance50; }
    public int getTrueResistance500() { return trueResistance500; }
    public double getResistanceRH20() { return resistanceRH20; }
    public double getResistanceLH20() { return resistanceLH20; }
    public double getResistanceT20() { return resistanceT20; }
    public double getResistanceRF20() { return resistanceRF20; }
    public double getResistanceLF20() { return resistanceLF20; }
    public double getResistanceRH100() { return resistanceRH100; }
    public double getResistanceLH100() { return resistanceLH100; }
    public double getResistanceT100() { return resistanceT100; }
    public double getResistanceRF100() { return resistanceRF100; }
    public double getResistanceLF100() { return resistanceLF100; }
}
