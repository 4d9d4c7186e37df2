/*
 * Keeps one shared instance, reached through getInstance. Its init registers the "xsg" domain with
 * RetrofitUrlManager, using the ApiConfig.HOST base URL and a RequestParamsProvider listener, and
 * then starts sensors with the device id. The application property reads from AppContext each
 * time, so AppContext must hold the application before init runs.
 */
package com.lannebex.xsgmain.base

import android.app.Application

import com.lannebex.xsgmain.api.ApiConfig
import com.dalvario.common.arouter.device.DeviceRouter
import com.dalvario.common.base.app.AppContext
import com.dalvario.common.base.http.bean.DomainNameHub
import com.dalvario.common.base.http.urlmanager.RetrofitUrlManager
import com.dalvario.lib_sensors.SensorsInitializer

class AppBootstrap {

    private var enabled: Boolean = true

    val application: Application
        get() = AppContext.getInstance().application

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * A Kotlin object is created on first access, so the single instance is built lazily the first
     * time getInstance is called.
     */
    private object SingletonHolder {
        val instance = AppBootstrap()
    }

    fun init() {
        RetrofitUrlManager.getInstance().putDomain("xsg", DomainNameHub(ApiConfig.HOST.getBaseUrl()).AddListener(RequestParamsProvider()))
        SensorsInitializer.init(application, DeviceRouter.getDeviceId())
    }

    companion object {
        fun getInstance(): AppBootstrap {
            return SingletonHolder.instance
        }
    }
}
