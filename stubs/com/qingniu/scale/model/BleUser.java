// Stand-in for the scale vendor SDK class com.qingniu.scale.model.BleUser (the user a scale matched a measurement to).
package com.qingniu.scale.model;

import java.io.Serializable;
import java.util.Date;

public class BleUser implements Serializable {
    public String userId;
    public int userIndex;
    public int userSecret;
    /** 1 for male. */
    public int gender;
    public int height;
    public Date birthday;
    public int userType;
    public double clothesWeight;
    public IndicateConfig indicateConfig;
}
