/*
 * Small string helpers for blank checks, equality, zero-padding and full-width to half-width
 * conversion.
 */
package com.dalvario.common.util;

import android.support.annotation.Nullable;

public class StringUtil {
    public static boolean isBlank(@Nullable CharSequence str) {
        // The literal text "null" counts as blank, but only when str is a String; whitespace-only
        // text is not blank.
        return ( str == null || str.length() == 0 || "null".equals(str) );
    }
    public static boolean equalsNonEmpty(String a, String b) {
        if ( isBlank(a) || isBlank(b) ){
            return false;
        }
        return a.equals(b);
    }

    public static String padTwoDigits(int number) {
        return String.format("%02d", number);
    }

    public static String toHalfWidth(String str){  
        if( isBlank(str) ){
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        char [] cs = str.toCharArray();
        for (int i = 0 ;i < str.length(); i++) {  
            // Full-width forms U+FF01..U+FF5E shift down by 65248 to ASCII 33..126, so 65313
            // becomes 65, 'A'. U+3000 becomes a plain space.
            if (cs[i] >=65281 && cs[i] <=65374) {   
                sb.append((char) (cs[i] -65248));
            }else if (cs[i] ==12288){  
                sb.append(' ');  
            }else{  
                sb.append(cs[i]);  
            }  
        }  
        return sb.toString();  
    }
}
