package com.dalvario.common.base.http.urlmanager;

import com.dalvario.common.base.http.bean.DomainNameHub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the backend domains by name: a request's "Domain-Name" header names its domain.
 */
public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    /**
     * Concurrent map: domains may be put while OkHttp threads read them. It rejects null names and
     * domains, and a second put under a name replaces the first.
     */
    private final Map<String, DomainNameHub> domains = new ConcurrentHashMap<>();

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public void putDomain(String domainName, DomainNameHub domain) {
        domains.put(domainName, domain);
    }

    /** The domain registered under the name, or null. */
    public DomainNameHub fetchDomain(String domainName) {
        return domains.get(domainName);
    }
}
