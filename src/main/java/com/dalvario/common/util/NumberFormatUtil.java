/*
 * Turns doubles into display strings with fixed or minimal decimals, and checks whether a string
 * is all ASCII digits.
 */
package com.dalvario.common.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NumberFormatUtil {
    public static String formatTwoDecimals(double d){
        if(Double.isNaN(d))
        {
            return "0.00";
        }
        double a = Double.parseDouble(String.valueOf(d));

        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return "0.00";
        }else{
            // NaN and infinities print as 0.00 rather than as symbols. Otherwise DecimalFormat
            // rounds half-even, so 2 gives 2.00 and 3.14159 gives 3.14.
            return new DecimalFormat("0.00").format(a);
        }
    }
    public static String formatOneDecimal(double d){
        if(Double.isNaN(d))
        {
            return "0.0";
        }
        double a = Double.parseDouble(String.valueOf(d));

        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return "0.0";
        }else{
            return new DecimalFormat("0.0").format(a);
        }
    }

    public static String formatNumber(double d){
        // A whole value prints without a fraction: 3.0 gives "3", while 2.5 gives "2.5".
        Double f = d - Math.round(d);
        String str = "";
        if(f == 0)
        {
            str = (long)(d)+"";
        }else{
            str = String.valueOf(d);
        }
        return str;
    }

    /**
     * @Description:判断字符串是否为数字
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern != null) {
            if (!StringUtil.isBlank(str)) {
                // Surrounding whitespace is trimmed first. Signs, decimal points and other
                // characters fail, so "-1" and "1.5" give false.
                if (pattern.matcher(str.trim()).matches()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
}
