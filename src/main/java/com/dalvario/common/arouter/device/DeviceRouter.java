package com.dalvario.common.arouter.device;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Each getter looks the service up again on every call and returns "" when ARouter finds no
 * implementation, so callers never receive null from the fallback.
 */
public class DeviceRouter {

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        // A missing provider yields null here rather than an exception, which the check below
        // handles.
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getDeviceId();
        }
        return "";
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getDeviceName();
        }
        return "";
    }

    /**
     * 获取操作系统版本
     */
    public static String getOsVersion() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getOsVersion();
        }
        return "";
    }

    /**
     * 获取设备信息
     */
    public static Object getDeviceInfo() {
        // The Object getters also fall back to an empty String, so callers must not cast the
        // result to a specific info type without checking.
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getDeviceInfo();
        }
        return "";
    }

    /**
     * 获取用户信息
     */
    public static Object getUserInfo() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getUserInfo();
        }
        return "";
    }

    /**
     * 获取应用设置
     */
    public static Object getSettings() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getSettings();
        }
        return "";
    }

    /**
     * 获取应用版本
     */
    public static String getAppVersion() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getAppVersion();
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
     * 获取用户代理字符串
     */
    public static String getUserAgent() {
        IDeviceService service = ARouter.getInstance().navigation(IDeviceService.class);
        if (service != null) {
            return service.getUserAgent();
        }
        return "";
    }
}
