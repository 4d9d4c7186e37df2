/*
 * Contract that a device-info module registers with ARouter as an IProvider, so DeviceRouter can
 * find it by interface type; brand, Android ID and SDK version are returned as Object, the rest as
 * String.
 */
package com.dalvario.common.arouter.device;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDeviceService extends IProvider {
    /**
     * 获取设备ID
     */
    String getDeviceId();

    /**
     * 获取设备号
     */
    String getImei();

    /**
     * 获取版本
     */
    String getAppVersion();

    /**
     * 获取品牌
     */
    Object getBrand();

    /**
     * 获取ANDROIDID
     */
    Object getAndroidId();

    /**
     * 获取sdk版本
     */
    Object getSdkVersion();

    /**
     * 获取型号
     */
    String getModel();

    /**
     * 获取渠道名称
     */
    String getChannel();

    /**
     * 获取包名
     */
    String getPackageName();
}
