package com.dalvario.common.base.app;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvario.common.CrashHandler;

import java.lang.reflect.Method;

/**
 * Start-up of the common module: fills AppContext and starts the shared services.
 */
public class CommonApplication {
    private static final CommonApplication INSTANCE = new CommonApplication();
    /** The route tables ARouter's annotation processor writes: its own and this app's (module xsgmain). */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$xsgmain",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$xsgmain",
    };
    /**
     * Set after the first CrashHandler install so that later init calls skip it.
     */
    private boolean crashHandlerInstalled;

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
        // Order matters: the tables must be registered when ARouter.init reads the route map.
        registerRoutes();
        ARouter.init(application);
        // once per process: a second Application in the same JVM (tests) must not chain it to itself
        if (!crashHandlerInstalled) {
            CrashHandler.getInstance().init(application);
            crashHandlerInstalled = true;
        }
    }

    /**
     * ARouter finds the route tables either by scanning the APK's dex files or through the
     * register(className) calls its Gradle plugin (arouter-register) writes into
     * LogisticsCenter.loadRouterMap(). Without dex files or that plugin the scan finds nothing, so
     * the plugin's calls are made here, before ARouter.init; on a device they only repeat the scan.
     */
    private static void registerRoutes() {
        try {
            // register is not public, so it is looked up with getDeclaredMethod and opened with
            // setAccessible. If it is missing or fails, only the log below records it.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                register.invoke(null, table);
            }
        } catch (Exception e) {
            // The failure is logged, not thrown: start-up goes on, and ARouter has only its own
            // scan to rely on.
            Log.e("CommonApplication", "ARouter route tables not registered", e);
        }
    }
}
