/*
 * Translates a body-shape and goal pair into a numeric code, returning -1 for any pairing not
 * listed.
 */
package app.data.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

public class ShapeGoalUtils {
    /**
     * Maps a user's shape and goal to a code; -1 when the pair is not supported.
     */
    public static int getShapeGoalCode(UserShape shape, UserGoal goal) {
        // Only both NONE values give 0; SHAPE_NONE with a real goal, or a real shape with
        // GOAL_NONE, ends at -1.
        if (shape == UserShape.SHAPE_NONE && goal == UserGoal.GOAL_NONE) {
            return 0x00;
        }
        int result = -1;
        // Slim, normal and PLIM shapes share one rule: any of the three general goals yields 2.
        if (shape == UserShape.SHAPE_SLIM) {
            if (goal == UserGoal.GOAL_LOSE_FAT
                    || goal == UserGoal.GOAL_STAY_HEALTH
                    || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                result = 0x02;
            }
        } else if (shape == UserShape.SHAPE_NORMAL) {
            if (goal == UserGoal.GOAL_LOSE_FAT
                    || goal == UserGoal.GOAL_STAY_HEALTH
                    || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                result = 0x02;
            }
        } else if (shape == UserShape.SHAPE_STRONG) {
            // Strong shape accepts only the POWER goals: frequent exercise gives 0x0A (10), little
            // exercise or frequent running gives 4, and GOAL_LOSE_FAT, for example, gives -1.
            if (goal == UserGoal.POWER_OFTEN_EXERCISE) {
                result = 0x0A;
            } else if (goal == UserGoal.POWER_LITTLE_EXERCISE || goal == UserGoal.POWER_OFTEN_RUN) {
                result = 0x04;
            }
        } else if (shape == UserShape.SHAPE_PLIM) {
            if (goal == UserGoal.GOAL_LOSE_FAT
                    || goal == UserGoal.GOAL_STAY_HEALTH
                    || goal == UserGoal.GOAL_GAIN_MUSCLE) {
                result = 0x02;
            }
        }
        // Comparisons use ==, so a null shape or goal matches no branch and returns -1.
        return result;
    }
}
