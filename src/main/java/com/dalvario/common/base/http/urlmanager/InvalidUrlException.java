/*
 * Unchecked exception whose message carries the rejected url, or a fixed placeholder when that url
 * is blank.
 */
package com.dalvario.common.base.http.urlmanager;

import com.dalvario.common.util.StringUtil;

/**
 * 非法的URL异常,设置为空的url也会得到这异常
 */
public class InvalidUrlException extends RuntimeException {

    public InvalidUrlException(String url) {
        super("You've configured an invalid url : " + (StringUtil.isBlank(url) ? "EMPTY_OR_NULL_URL" : url));
    }

}
