/*
 * Public-field holder for a share's title, subtitle, icon and URL.
 */
package com.lannebex.xsgmain.bean;

public class ShareInfo {
    public String title;
    public String subTitle;
    public String icon;
    public String url;

    public ShareInfo() {
    }
}
