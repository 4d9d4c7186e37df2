/*
 * Plain holder for crash details: the app, the device, the system and SDK versions, the failure
 * reason and a time string. toString lays these out one per line under Chinese labels.
 */
package com.dalvario.common.bean;

public class CrashModel {

    //用户id
    public String jid;

    //应用名字
    public String appName;

    //应用版本
    public String appVersion;

    //应用编号
    public String appVersionCode;

    //系统版本
    public String osVersion;

    //sdk版本
    public String sdkVersion;

    //手机制造商
    public String vendor;

    //手机型号
    public String model;

    //cpu型号
    public String cpuAbi;

    //崩溃原因
    public String reason;

    /**
     * Time of the crash kept as free text; this class enforces no format.
     */
    public String date;


    @Override
    public String toString() {
        // The reason value starts on its own line after its label, so multi-line text does not run
        // into the label.
        return "崩溃信息=" + "[" +
                "\n应用=" + "'" + appName + '\'' +
                "\n时间=" + '\'' + date + '\'' +
                ",\n用户id=" + '\'' + jid + '\'' +
                ",\n版本号=" + '\'' + appVersion + '\'' +
                ",\n版本号code=" + '\'' + appVersionCode + '\'' +
                ",\n系统版本=" + '\'' + osVersion + '\'' +
                ",\nsdk版本=" + '\'' + sdkVersion + '\'' +
                ",\n手机制造商=" + '\'' + vendor + '\'' +
                ",\n手机型号=" + '\'' + model + '\'' +
                ",\ncpu型号=" + '\'' + cpuAbi + '\'' +
                ",\n原因=\n" + '\'' + reason + '\'' +
                "\n]";
    }
}
