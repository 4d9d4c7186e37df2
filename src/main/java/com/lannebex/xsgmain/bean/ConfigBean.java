/*
 * Holds share info and app version info together as public fields.
 */
package com.lannebex.xsgmain.bean;

public class ConfigBean {
    public ShareInfo shareInfoResp;
    public UpdateInfo appVersionResp;
}
