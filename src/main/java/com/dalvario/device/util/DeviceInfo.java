/*
 * Reads device and app facts from Android APIs and a third-party SDK for the device service. The
 * application is captured once, in a static block when the class loads, so AppContext must already
 * hold it before any method here is first used. Some results are kept in static fields: the
 * Android ID once it is non-blank, and the version name, which stays at its last good value if a
 * lookup fails.
 */
package com.dalvario.device.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.util.HashUtil;
import com.dalvario.common.util.StringUtil;
import com.ut.device.UTDevice;

/**
 *
 * 读取设备信息
 */
public class DeviceInfo {
    private static Application application;
    private static String imei = "";// 设备号
    private static String brand = "";
    private static String appVersion = "";
    private static String sdkVersionStr = "";
    private static String androidId = "";

    static {
        application = AppContext.getInstance().getYsApplication();
    }
    // 获取imei
    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) application
                .getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        // A null device ID falls back to the Android ID, which may be the empty string.
        if (imei == null)
            imei = getAndroidId();
        return imei;
    }
    // 获取版本
    public static String getAppVersion() {
        PackageManager pm = application.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(
                    application.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }
    // 获取品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    //获取ANDROIDID
    public static String getAndroidId(){
        if ( StringUtil.isBlank(androidId)) {
            androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A value still blank after the lookup yields "" rather than the raw value.
        if( StringUtil.isBlank(androidId)){
            return "";
        }else{
            return androidId;
        }
    }

    //获取sdkVersionStr
    public static String getSdkVersion(){
        // Returns the SDK level as a string, taken from the older Build.VERSION.SDK field.
        return android.os.Build.VERSION.SDK;
    }

    //获取型号
    public static String getModel() {
        return Build.MODEL;
    }

    //获取包名
    public static String getPackageName() {
        return AppContext.getInstance().getYsApplication().getPackageName();
    }

    public static String getDeviceIdentifier(){
        // Joins the package name and the utdid before hashing; for example, with the utdid empty
        // the result depends only on the package name.
        return HashUtil.hash(DeviceInfo.getPackageName()+ getUtdid());
    }

    public static String getUtdid(){
        String value = "";
        try {
            value = UTDevice.getUtdid(AppContext.getInstance().getYsApplication());
        }catch (Exception ex){
        }
        return value;
    }

    public static synchronized String getAppLabel(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the package info or the label resource could not be read.
        return null;
    }
}
