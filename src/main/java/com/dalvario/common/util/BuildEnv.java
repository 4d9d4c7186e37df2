/*
 * Treats every build type except exactly "release", null included, as a debug build.
 */
package com.dalvario.common.util;

import com.dalvario.common.base.app.AppContext;

public class BuildEnv {

    public static boolean isDebugBuild(){
        return !"release".equals(AppContext.getInstance().getBuildType());
    }

}
