// Stand-in for the scale vendor SDK class com.qingniu.scale.model.ScaleMeasuredBean (a measurement as broadcast).
package com.qingniu.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScaleMeasuredBean implements Parcelable {
    public BleScaleData scaleData;
    /** Scale kind; 1 and 2 are user-managed scales that report a user slot. */
    public int type;
    public BleUser bleUser;

    public ScaleMeasuredBean(BleScaleData scaleData, int type, BleUser bleUser) {
        this.scaleData = scaleData;
        this.type = type;
        this.bleUser = bleUser;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(scaleData);
        dest.writeInt(type);
        dest.writeSerializable(bleUser);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScaleMeasuredBean> CREATOR = new Creator<ScaleMeasuredBean>() {
        public ScaleMeasuredBean createFromParcel(Parcel in) {
            return new ScaleMeasuredBean((BleScaleData) in.readSerializable(), in.readInt(), (BleUser) in.readSerializable());
        }

        public ScaleMeasuredBean[] newArray(int size) {
            return new ScaleMeasuredBean[size];
        }
    };
}
