/*
 * Wraps one ImmersionBar capability check for use across the app.
 */
package com.dalvario.common.util;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 是否能把状态栏文字设为深色
     */
    public static boolean isLightStatusBarSupported() {
        return ImmersionBar.isSupportStatusBarDarkFont();
    }
}
