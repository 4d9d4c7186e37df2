package com.dalvario.common.base.app;

import android.app.Application;
import android.content.Context;

/**
 * App-wide holder of the Application and the build type; CommonApplication writes it at start-up.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Application application;
    private String buildType;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private, so only classes in this package, such as CommonApplication, can set it.
     */
    void setApplication(Application application) {
        this.application = application;
    }

    void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public Application getApplication() {
        return application;
    }

    /** The same Application as getApplication. */
    public Application getYsApplication() {
        return application;
    }

    public Context getContext() {
        // Throws NullPointerException if called before CommonApplication.setApplication has stored
        // the Application.
        return application.getApplicationContext();
    }

    public String getBuildType() {
        return buildType;
    }
}
