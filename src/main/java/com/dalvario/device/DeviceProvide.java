package com.dalvario.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.dalvario.common.arouter.device.IDeviceService;
import com.dalvario.device.util.ChannelUtil;
import com.dalvario.device.util.DeviceInfo;

/**
 * Each getter hands back whatever the paired DeviceInfo or ChannelUtil call returns, so the value
 * behind a method comes from that helper and not from the method name.
 */
@Route(path = "/device/service")
public class DeviceProvide implements IDeviceService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getDeviceId() {
        // A hash of package name plus utdid, stable for as long as the utdid stays the same.
        return DeviceInfo.getDeviceIdentifier();
    }

    @Override
    public String getDeviceName() {
        return DeviceInfo.getImei();
    }

    @Override
    public String getOsVersion() {
        return DeviceInfo.getAppVersion();
    }

    @Override
    public Object getDeviceInfo() {
        return DeviceInfo.getBrand();
    }

    @Override
    public Object getUserInfo() {
        return DeviceInfo.getAndroidId();
    }

    @Override
    public Object getSettings() {
        return DeviceInfo.getSdkVersion();
    }

    @Override
    public String getAppVersion() {
        return DeviceInfo.getModel();
    }

    @Override
    public String getChannel() {
        // Falls back to "release" or "debug" when no channel can be found.
        return ChannelUtil.getChannel();
    }

    @Override
    public String getUserAgent() {
        return DeviceInfo.getPackageName2();
    }
}
