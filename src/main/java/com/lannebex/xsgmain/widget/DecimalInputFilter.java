package com.lannebex.xsgmain.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.dalvario.common.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Limits input to digits and one point, values below 100000, and at most maxDecimals digits after
 * the point.
 */
public class DecimalInputFilter implements InputFilter {

    public int maxDecimals = 2;
    Pattern pattern;

    public DecimalInputFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
        pattern = Pattern.compile("[0-9]*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String dt = dest.toString();

        System.out.println(dt);

        // An empty source is a deletion, and null accepts it unchanged.
        if ("".equals(source.toString())) {
            return null;// 删除等特殊字符，直接返回
        }

        Matcher matcher = pattern.matcher(source);

        if (dt.contains(".")) {
            // Returning "" drops the source, so once a point exists, only digits get through.
            if (!matcher.matches()) {
                return "";
            }
        } else {
            // Digits with at most one point, e.g. "." typed or "25.0" set as a whole.
            if (!source.toString().matches("[0-9]*\\.?[0-9]*")) {
                return "";
            }
        }

        if (StringUtil.isBlank(dt) && StringUtil.equalsNonEmpty(".",source.toString())){
            // A leading point becomes "0.", e.g. "." typed into an empty field shows "0.".
            return "0.";
        }

        if (!source.toString().equals("")) {
            double d = Double.parseDouble(dt + source.toString());
            // Returning the replaced span rejects the edit, e.g. "9999" plus "9" is 99999 and is
            // allowed, but plus "0" is 99990 and then "99990" plus "0" is refused.
            if (d >= 100000) {
                return dest.subSequence(dstart, dend);
            } else if (d == 100000 && source.toString().equals(".")) {
                return dest.subSequence(dstart, dend);
            }
        }


        if (dt.contains(".")) {
            // An edit after the point counts the decimals it leaves, e.g. with maxDecimals 2 and
            // "1.23", inserting at the end or between the decimals gives 3 > 2, so it is rejected.
            if (dstart > dt.indexOf(".") && dt.length() - dt.indexOf(".") - 1 - (dend - dstart) + source.length() > maxDecimals) {
                return dest.subSequence(dstart, dend);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


}
