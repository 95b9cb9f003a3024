// Stand-in for the scale vendor SDK class com.qingniu.scale.wsp.model.recieve.UserVisitResult (a user-managed scale's answer to a user's visit; 1 is success).
package com.qingniu.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

public class UserVisitResult implements Parcelable {
    public int result;

    public UserVisitResult(int result) {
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

    public static final Creator<UserVisitResult> CREATOR = new Creator<UserVisitResult>() {
        public UserVisitResult createFromParcel(Parcel in) {
            return new UserVisitResult(in.readInt());
        }

        public UserVisitResult[] newArray(int size) {
            return new UserVisitResult[size];
        }
    };
}
