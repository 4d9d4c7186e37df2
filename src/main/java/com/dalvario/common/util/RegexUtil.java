package com.dalvario.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * Returns capture group 1 of the first match found anywhere in the text, or an empty string
     * when nothing matches.
     */
    public static String matchFirstGroup(String text, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";

    }

}
