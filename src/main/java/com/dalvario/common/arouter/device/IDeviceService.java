package com.dalvario.common.arouter.device;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Device and app details looked up through ARouter; callers go through DeviceRouter, which falls
 * back to empty values when no implementation is found.
 */
public interface IDeviceService extends IProvider {
    /**
     * 获取设备ID
     */
    String getDeviceId();

    /**
     * 获取设备名称
     */
    String getDeviceName();

    /**
     * 获取操作系统版本
     */
    String getOsVersion();

    /**
     * 获取设备信息
     */
    Object getDeviceInfo();

    /**
     * 获取用户信息
     */
    Object getUserInfo();

    /**
     * 获取应用设置
     */
    Object getSettings();

    /**
     * 获取应用版本
     */
    String getAppVersion();

    /**
     * 获取渠道名称
     */
    String getChannel();

    /**
     * 获取用户代理字符串
     */
    String getUserAgent();
}
