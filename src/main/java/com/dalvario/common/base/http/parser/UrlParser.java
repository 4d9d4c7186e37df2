/*
 * Contract for resolving a request url against a domain url.
 */
package com.dalvario.common.base.http.parser;

import okhttp3.HttpUrl;

/**
 * Url解析器接口
 */
public interface UrlParser {

    HttpUrl parseUrl(HttpUrl domain, HttpUrl url);
}
