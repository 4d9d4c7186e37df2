package com.dalvario.common.base.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Start-up of the common module: fills AppContext and starts the shared services.
 */
public class CommonApplication {
    private static final CommonApplication INSTANCE = new CommonApplication();

    private CommonApplication() {
    }

    public static CommonApplication getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        AppContext.getInstance().setApplication(application);
    }

    /** "release" or another build type name; see BuildEnv. */
    public void setEnvironment(String environment) {
        AppContext.getInstance().setBuildType(environment);
    }

    public void init() {
        Application application = AppContext.getInstance().getApplication();
        ARouter.init(application);
    }
}
