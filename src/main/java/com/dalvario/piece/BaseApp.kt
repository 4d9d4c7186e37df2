/*
 * Application entry point that installs MultiDex first. On creation it registers itself with
 * CommonApplication and runs the module initialisers in a fixed order: common setup, the "release"
 * environment, the device singleton, and then the bootstrap, whose enabled flag follows
 * BuildConfig.isShowShare.
 */
package com.dalvario.piece

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.lannebex.xsgcommon.BuildConfig
import com.lannebex.xsgmain.base.AppBootstrap
import com.dalvario.common.base.app.CommonApplication
import com.dalvario.device.core.DeviceSingleton

class BaseApp : Application() {

    var baseApp: BaseApp? = null

    fun getApplication(): Application? {
        return baseApp
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs in attachBaseContext so that secondary dex files are loaded before
        // onCreate touches classes in them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        baseApp = this
        // Registration happens before loadModuleApplicationService, so the module initialisers
        // start only after CommonApplication holds this application.
        CommonApplication.getInstance().setApplication(this)
        loadModuleApplicationService()
    }

    fun loadModuleApplicationService() {
        CommonApplication.getInstance().init()
        CommonApplication.getInstance().setEnvironment("release")
        DeviceSingleton.getInstance().init()
        AppBootstrap.getInstance().init()
        AppBootstrap.getInstance().setEnabled(BuildConfig.isShowShare)

    }

    companion object
}
