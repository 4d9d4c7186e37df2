/*
 * Exposes device details through the IDeviceService interface, registered with ARouter under the
 * "/device/service" path so other modules can look it up by route. All getters but getChannel
 * delegate to static DeviceInfo methods, and getChannel goes to ChannelUtil. Nothing is stored
 * here, so any caching and fallbacks happen in those utilities.
 */
package com.dalvario.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.dalvario.common.arouter.device.IDeviceService;
import com.dalvario.device.util.ChannelUtil;
import com.dalvario.device.util.DeviceInfo;

/**
 * Each getter hands back whatever the paired DeviceInfo or ChannelUtil call returns.
 */
@Route(path = "/device/service")
public class DeviceProvide implements IDeviceService {
    @Override
    public void init(Context context) {

    }

    /**
     * Returns a hash of the package name plus the device's utdid, not the IMEI.
     */
    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceIdentifier();
    }

    @Override
    public String getImei() {
        return DeviceInfo.getImei();
    }

    @Override
    public String getAppVersion() {
        return DeviceInfo.getAppVersion();
    }

    @Override
    public Object getBrand() {
        return DeviceInfo.getBrand();
    }

    @Override
    public Object getAndroidId() {
        return DeviceInfo.getAndroidId();
    }

    @Override
    public Object getSdkVersion() {
        return DeviceInfo.getSdkVersion();
    }

    @Override
    public String getModel() {
        return DeviceInfo.getModel();
    }

    @Override
    public String getChannel() {
        return ChannelUtil.getChannel();
    }

    @Override
    public String getPackageName() {
        return DeviceInfo.getPackageName();
    }
}
