package com.dalvario.common.util;

import com.dalvario.common.base.http.urlmanager.InvalidUrlException;

import okhttp3.HttpUrl;

public class UrlUtil {

    /**
     * Throws instead of returning null, so callers always get a usable HttpUrl.
     */
    public static HttpUrl parseUrl(String urlStr) {
        HttpUrl url = HttpUrl.parse(urlStr);

        if (url == null) {
            throw new InvalidUrlException(urlStr);
        }
        return url;
    }

    public static String httpsPrefix() {
        return "https://";
    }


}
