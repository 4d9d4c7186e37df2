/*
 * Public-field holder for update details: two flags that default to false, package, channel,
 * version, tip, content and download URL.
 */
package com.lannebex.xsgmain.bean;

public class UpdateInfo {
    public boolean isNeedUpdate;
    public boolean isMandatory;
    public String appPackage;
    public String appChannel;
    public String appVersion;
    public String updateTip;
    public String content;
    public String downloadUrl;

    public UpdateInfo() {
    }
}
