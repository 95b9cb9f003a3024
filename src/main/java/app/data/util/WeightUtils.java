/*
 * Converts a weight to the lb figure via convertWeight, then formats it as pounds, stone plus
 * pounds, or decimal stone. BigDecimal half-up rounding helpers are shared by every path.
 */
package app.data.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class WeightUtils {
    public final static Double OUNCES_PER_GRAM = 0.03527;

    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    public static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    /**
     * @param needStone 是否需要st单位
     */
    public static String formatWeight(double weight, boolean needStone) {
        // Example: 70 becomes 154.4; with needStone that prints "11st0.4lb" once the float noise
        // in 154.4 % 14 is rounded off, and without it 11.0285 prints as "11.03st".
        weight = convertWeight(weight);
        if (needStone) {
            if (weight < 14) {
                return oneDecimalFormat.format(weight) + "lb";
            } else {
                double lb = weight % 14;
                if (lb == 0) {
                    return ((int) (weight / 14)) + "st";
                } else {
                    return ((int) (weight / 14)) + "st" + roundToOneDecimal(lb) + "lb";
                }
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(Locale.CHINA, "%.2f", roundTo(weight / 14, 2)).replace(",", ".")).append("st");
            return sb.toString();
        }
    }

    /**
     * 指定格式
     *
     * @param value         原始数据（0.00）
     * @param decimalPlaces 保留几位小数
     */
    public static String formatDecimal(Double value, int decimalPlaces) {
        // One extra digit is formatted first so BigDecimal rounds half-up from a decimal string:
        // 1.25 at one place gives "1.25", then 1.3.
        String originString = String.format(Locale.US, "%." + (decimalPlaces + 1) + "f", value);
        Double newValue = new BigDecimal(originString).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.format("%." + decimalPlaces + "f", newValue);
    }

    public static double convertWeight(double weight) {
        weight = roundTo(weight * 100, 2);
        //算法:四舍五入
        weight = (((int) ((50000 + weight * 11023) / 100000)) << 1) / 10.0f;
        // The float division leaves values such as 154.39999..., which this brings back to 154.4.
        return roundToOneDecimal(weight);//精确到0.1
    }

    public static double roundTo(double data, int accuracy) {
        try {
            // String.valueOf gives the short decimal form rather than the double's exact binary
            // expansion; NaN or infinity throws NumberFormatException, and the method returns 0.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(data));
            return bigDecimal.setScale(accuracy, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    //精确到小数点后两位
    public static String formatTwoDecimals(double weight) {

        return twoDecimalFormat.format(weight);
    }

    //精确到小数点后一位
    public static double roundToOneDecimal(double data) {
        return roundTo(data, 1);
    }
}
