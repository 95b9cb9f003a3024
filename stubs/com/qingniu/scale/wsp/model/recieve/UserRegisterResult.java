// Stand-in for the scale vendor SDK class com.qingniu.scale.wsp.model.recieve.UserRegisterResult (a scale's answer to registering a user).
package com.qingniu.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRegisterResult implements Parcelable {
    public boolean success;
    /** The slot the scale gave the user. */
    public int userIndex;

    public UserRegisterResult(boolean success, int userIndex) {
        this.success = success;
        this.userIndex = userIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(userIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserRegisterResult> CREATOR = new Creator<UserRegisterResult>() {
        public UserRegisterResult createFromParcel(Parcel in) {
            return new UserRegisterResult(in.readByte() != 0, in.readInt());
        }

        public UserRegisterResult[] newArray(int size) {
            return new UserRegisterResult[size];
        }
    };
}
