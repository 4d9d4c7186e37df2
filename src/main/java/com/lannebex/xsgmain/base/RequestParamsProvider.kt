/*
 * Acts as the domain listener for the "xsg" hub. addparams returns a new map of device and app
 * fields read from DeviceRouter, plus a fixed operating-system value. addHead returns a new map
 * holding a single Security entry. Each call builds a fresh HashMap, so no state is kept between
 * requests.
 */
package com.lannebex.xsgmain.base

import android.util.Base64

import com.dalvario.common.arouter.device.DeviceRouter
import com.dalvario.common.base.http.bean.DomainNameHub
import com.dalvario.common.util.DateUtil
import com.dalvario.common.util.SignUtil

class RequestParamsProvider internal constructor() : DomainNameHub.AddRetrofitListener {

    override fun addparams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        params["deviceToken"] = DeviceRouter.getDeviceId()
        params["appPackage"] = DeviceRouter.getPackageName()
        params["appChannel"] = DeviceRouter.getChannel()
        params["appVersion"] = DeviceRouter.getAppVersion()
        params["androidID"] = DeviceRouter.getAndroidId()
        params["brand"] = DeviceRouter.getBrand()
        params["sdkVersion"] = DeviceRouter.getSdkVersion()
        params["model"] = DeviceRouter.getModel()
        params["operatingSystem"] = "ANDROID"
        return params
    }

    override fun addHead(): Map<String, Any> {
        val sourcePrefix =
            DeviceRouter.getPackageName() + DeviceRouter.getAppVersion() + DateUtil.currentTimestamp()
        // Base64.DEFAULT ends its output with a line break, so trim strips it before the text is
        // signed and used as a header.
        var security = Base64.encodeToString(sourcePrefix.toByteArray(), Base64.DEFAULT).trim()
        // The value has the form encoded text, a dot, then the signature of that encoded text.
        // Because the source includes the current timestamp, the value changes from call to call.
        security = "$security." + SignUtil.sign(security)
        val params = HashMap<String, Any>()
        params["Security"] = security
        return params
    }
}
