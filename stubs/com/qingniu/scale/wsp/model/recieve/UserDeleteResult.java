// Stand-in for the scale vendor SDK class com.qingniu.scale.wsp.model.recieve.UserDeleteResult (a Wi-Fi scale's answer to deleting users; 1 is success).
package com.qingniu.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDeleteResult implements Parcelable {
    public int result;

    public UserDeleteResult(int result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserDeleteResult> CREATOR = new Creator<UserDeleteResult>() {
        public UserDeleteResult createFromParcel(Parcel in) {
            return new UserDeleteResult(in.readInt());
        }

        public UserDeleteResult[] newArray(int size) {
            return new UserDeleteResult[size];
        }
    };
}
