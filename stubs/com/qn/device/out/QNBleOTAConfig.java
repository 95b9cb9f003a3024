// Stand-in for the scale vendor SDK class com.qn.device.out.QNBleOTAConfig (a firmware update for the scale).
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

public class QNBleOTAConfig implements Parcelable {
    public String firmwareUrl;
    public int version;

    public QNBleOTAConfig(String firmwareUrl, int version) {
        this.firmwareUrl = firmwareUrl;
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firmwareUrl);
        dest.writeInt(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNBleOTAConfig> CREATOR = new Creator<QNBleOTAConfig>() {
        public QNBleOTAConfig createFromParcel(Parcel in) {
            return new QNBleOTAConfig(in.readString(), in.readInt());
        }

        public QNBleOTAConfig[] newArray(int size) {
            return new QNBleOTAConfig[size];
        }
    };
}
