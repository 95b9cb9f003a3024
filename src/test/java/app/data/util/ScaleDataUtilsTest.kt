/*
 * Pins down the scale helpers' weight conversion and formatting, and the table that turns a user
 * shape and goal into one code. All expected values are fixed numbers.
 */
package app.data.util

import com.qn.device.constant.UserGoal
import com.qn.device.constant.UserShape
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class ScaleDataUtilsTest {

    @Test
    fun weightIsConvertedFromKilogramsToPoundsAndStone() {
        assertEquals(220.4, WeightUtils.convertWeight(100.0), 0.0001)
        assertEquals("2.2lb", WeightUtils.formatWeight(1.0, true))
        // With true, whole stone leave out the pound part, and otherwise the remaining pounds
        // follow with one decimal.
        assertEquals("5st", WeightUtils.formatWeight(31.75, true))
        assertEquals("5st2.0lb", WeightUtils.formatWeight(32.7, true))
        // With false the result is plain stone: 100 kg is 220.4 lb, and 220.4 divided by 14 lb per
        // stone gives 15.74.
        assertEquals("15.74st", WeightUtils.formatWeight(100.0, false))
        assertEquals("1.25", WeightUtils.formatDecimal(1.245, 2))
        val locale = Locale.getDefault()
        // The decimal separator follows the default locale, so Germany gives a comma. The finally
        // block restores the locale so later tests are not affected.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("1,25", WeightUtils.formatDecimal(1.245, 2))
        } finally {
            Locale.setDefault(locale)
        }
        // NaN is expected to round to 0.0 rather than stay NaN.
        assertEquals(0.0, WeightUtils.roundTo(Double.NaN, 2), 0.0)
    }

    @Test
    fun shapeAndGoalMapToTheScaleCode() {
        assertEquals(0x00, ShapeGoalUtils.getShapeGoalCode(UserShape.SHAPE_NONE, UserGoal.GOAL_NONE))
        assertEquals(0x02, ShapeGoalUtils.getShapeGoalCode(UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT))
        assertEquals(0x0A, ShapeGoalUtils.getShapeGoalCode(UserShape.SHAPE_STRONG, UserGoal.POWER_OFTEN_EXERCISE))
        assertEquals(0x04, ShapeGoalUtils.getShapeGoalCode(UserShape.SHAPE_STRONG, UserGoal.POWER_OFTEN_RUN))
        // -1 marks a shape and goal pair that has no code, such as no shape with fat loss.
        assertEquals(-1, ShapeGoalUtils.getShapeGoalCode(UserShape.SHAPE_NONE, UserGoal.GOAL_LOSE_FAT))
        assertEquals(-1, ShapeGoalUtils.getShapeGoalCode(UserShape.SHAPE_STRONG, UserGoal.GOAL_LOSE_FAT))
    }
}
