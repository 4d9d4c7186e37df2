package com.dalvario.common.util;

public class SignUtil {

    /** Signature of a request value: its digest (see HashUtil). */
    public static String sign(String text) {
        // Same output as HashUtil.hash: 32 lower-case hex digits.
        return HashUtil.hash(text);
    }
}
