/*
 * Public-field holder for two URL strings and one ShareInfo.
 */
package com.lannebex.xsgmain.bean;

public class MineInfo {

    public String helpUrl;
    public String qqQunUrl;
    public ShareInfo myShareResp;
}
