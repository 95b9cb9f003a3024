// Stand-in for the scale vendor SDK class com.qn.device.constant.UserGoal.
package com.qn.device.constant;

public enum UserGoal {
    GOAL_NONE, GOAL_LOSE_FAT, GOAL_STAY_HEALTH, GOAL_GAIN_MUSCLE,
    POWER_OFTEN_EXERCISE, POWER_LITTLE_EXERCISE, POWER_OFTEN_RUN
}
