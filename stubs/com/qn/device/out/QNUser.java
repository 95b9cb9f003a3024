// Stand-in for the scale vendor SDK class com.qn.device.out.QNUser (the person on the scale).
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

public class QNUser implements Parcelable {
    public String userId;
    public int height;
    public String gender;
    public Date birthday;
    public int athleteType;
    public UserShape shape = UserShape.SHAPE_NONE;
    public UserGoal goal = UserGoal.GOAL_NONE;
    public double clothesWeight;
    /** The user's slot on a user-managed scale; 0 until the scale registers the user. */
    public int userIndex;
    public int userSecret;
    public QNIndicateConfig indicateConfig;

    public QNUser() {
    }

    public void setUserInfo(String userId, int height, String gender, Date birthday, int athleteType, UserShape shape,
                            UserGoal goal, double clothesWeight, int userIndex, int userSecret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.shape = shape;
        this.goal = goal;
        this.clothesWeight = clothesWeight;
        this.userIndex = userIndex;
        this.userSecret = userSecret;
        this.indicateConfig = indicateConfig;
    }

    protected QNUser(Parcel in) {
        long birth = in.readLong();
        setUserInfo(in.readString(), in.readInt(), in.readString(), birth < 0 ? null : new Date(birth), in.readInt(),
                UserShape.values()[in.readInt()], UserGoal.values()[in.readInt()], in.readDouble(), in.readInt(), in.readInt(),
                (QNIndicateConfig) in.readSerializable());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(birthday == null ? -1 : birthday.getTime());
        dest.writeString(userId);
        dest.writeInt(height);
        dest.writeString(gender);
        dest.writeInt(athleteType);
        dest.writeInt(shape.ordinal());
        dest.writeInt(goal.ordinal());
        dest.writeDouble(clothesWeight);
        dest.writeInt(userIndex);
        dest.writeInt(userSecret);
        dest.writeSerializable(indicateConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNUser> CREATOR = new Creator<QNUser>() {
        public QNUser createFromParcel(Parcel in) {
            return new QNUser(in);
        }

        public QNUser[] newArray(int size) {
            return new QNUser[size];
        }
    };
}
