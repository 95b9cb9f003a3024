// Stand-in for the scale vendor SDK class com.qn.device.out.QNWiFiConfig (the network a Wi-Fi scale joins).
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

public class QNWiFiConfig implements Parcelable {
    public String ssid;
    public String pwd;

    public QNWiFiConfig(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(pwd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNWiFiConfig> CREATOR = new Creator<QNWiFiConfig>() {
        public QNWiFiConfig createFromParcel(Parcel in) {
            return new QNWiFiConfig(in.readString(), in.readString());
        }

        public QNWiFiConfig[] newArray(int size) {
            return new QNWiFiConfig[size];
        }
    };
}
