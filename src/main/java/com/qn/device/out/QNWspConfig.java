/*
 * Parcelable bundle of settings: Wi-Fi details, user indexes to delete, the current user, OTA
 * settings, server addresses, location and several display and measurement toggles. Callers set
 * the public fields directly. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and CREATOR ties the two together for Android's parcel mechanism.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QNWspConfig implements Parcelable {
    public QNWiFiConfig wifiConfig;
    /**
     * Starts empty rather than null. The parcel constructor replaces it with a new list holding
     * the values that were read.
     */
    public List<Integer> deleteUsers = new ArrayList<>();
    public QNUser curUser;
    public QNBleOTAConfig bleOtaConfig;
    public boolean isRegist;
    public boolean isChange;
    public String dataUrl;
    /**
     * These defaults apply only to instances made with the no-argument constructor. An instance
     * rebuilt from a parcel takes whatever string was written, including null.
     */
    public String otaUrl = "https://ota.scale-vendor.example";
    public String encryption = "YOUR_ENCRYPTION_KEY";
    public boolean isVisitor;

    public String longitude;
    public String latitude;
    public boolean isReadSN;
    public boolean isDelayScreenOff; //是否延迟熄屏
    public boolean isHideWeight; //是否隐藏体重
    public boolean isCloseHeartRate; //是否关闭心率测量

    public QNWspConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists every field except bleOtaConfig.
        return "QNWspConfig{" +
                "wifiConfig=" + wifiConfig +
                ", deleteUsers=" + deleteUsers +
                ", curUser=" + curUser +
                ", isRegist=" + isRegist +
                ", isChange=" + isChange +
                ", dataUrl='" + dataUrl + '\'' +
                ", otaUrl='" + otaUrl + '\'' +
                ", encryption='" + encryption + '\'' +
                ", isVisitor=" + isVisitor +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", isReadSN=" + isReadSN +
                ", isDelayScreenOff=" + isDelayScreenOff +
                ", isHideWeight=" + isHideWeight +
                ", isCloseHeartRate=" + isCloseHeartRate +
                '}';
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor reads the same sixteen
        // fields in exactly this sequence, so adding or reordering a field here needs the same
        // change there.
        dest.writeParcelable(this.wifiConfig, flags);
        dest.writeList(this.deleteUsers);
        dest.writeParcelable(this.curUser, flags);
        dest.writeParcelable(this.bleOtaConfig, flags);
        // Each boolean is written as one byte: 1 for true and 0 for false.
        dest.writeByte(this.isRegist ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.dataUrl);
        dest.writeString(this.otaUrl);
        dest.writeString(this.encryption);
        dest.writeByte(this.isVisitor ? (byte) 1 : (byte) 0);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeByte(this.isReadSN ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelayScreenOff ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHideWeight ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCloseHeartRate ? (byte) 1 : (byte) 0);
    }

    public QNWspConfig(Parcel in) {
        this.wifiConfig = in.readParcelable(QNWiFiConfig.class.getClassLoader());
        // A fresh list is needed because readList appends to the list it is given.
        this.deleteUsers = new ArrayList<Integer>();
        in.readList(this.deleteUsers, Integer.class.getClassLoader());
        this.curUser = in.readParcelable(QNUser.class.getClassLoader());
        this.bleOtaConfig = in.readParcelable(QNBleOTAConfig.class.getClassLoader());
        // Any nonzero byte reads back as true.
        this.isRegist = in.readByte() != 0;
        this.isChange = in.readByte() != 0;
        this.dataUrl = in.readString();
        this.otaUrl = in.readString();
        this.encryption = in.readString();
        this.isVisitor = in.readByte() != 0;
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.isReadSN = in.readByte() != 0;
        this.isDelayScreenOff = in.readByte() != 0;
        this.isHideWeight = in.readByte() != 0;
        this.isCloseHeartRate = in.readByte() != 0;
    }

    /**
     * Lets Parcel and Intent extras rebuild instances through the Parcel constructor.
     */
    public static final Creator<QNWspConfig> CREATOR = new Creator<QNWspConfig>() {
        @Override
        public QNWspConfig createFromParcel(Parcel source) {
            return new QNWspConfig(source);
        }

        @Override
        public QNWspConfig[] newArray(int size) {
            return new QNWspConfig[size];
        }
    };
}
