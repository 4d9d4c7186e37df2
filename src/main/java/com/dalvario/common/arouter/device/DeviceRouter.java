/*
 * Gives static access to device and app details from whichever module supplies the IDeviceService
 * implementation through ARouter. Each getter looks the provider up again on every call and
 * forwards the call to it, so callers need no reference to that module. When the lookup yields
 * null, every getter returns an empty string, including the three that are declared as Object.
 */
package com.dalvario.common.arouter.device;

import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceRouter {

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        // The provider is looked up on each call and not cached. If no implementation is
        // registered, navigation returns null and the method returns an empty string instead of
        // failing.
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getDeviceId();
        }
        return "";
    }

    /**
     * 获取设备号
     */
    public static String getImei() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getImei();
        }
        return "";
    }

    /**
     * 获取版本
     */
    public static String getAppVersion() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getAppVersion();
        }
        return "";
    }

    /**
     * 获取品牌
     */
    public static Object getBrand() {
        // Typed as Object like the interface method, but the fallback is the empty String, so a
        // caller that casts the result must allow for that.
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getBrand();
        }
        return "";
    }

    /**
     * 获取ANDROIDID
     */
    public static Object getAndroidId() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getAndroidId();
        }
        return "";
    }

    /**
     * 获取sdk版本
     */
    public static Object getSdkVersion() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getSdkVersion();
        }
        return "";
    }

    /**
     * 获取型号
     */
    public static String getModel() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getModel();
        }
        return "";
    }

    /**
     * 获取渠道名称
     */
    public static String getChannel() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getChannel();
        }
        return "";
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        // Same lookup and empty-string fallback as the other getters.
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getPackageName();
        }
        return "";
    }
}
