package com.dalvario.common.base.http.bean;

import java.util.Map;

/**
 * One backend domain: its base URL and the listener giving the common parameters and headers of
 * its requests.
 */
public class DomainNameHub {
    private final String baseUrl;
    private AddRetrofitListener listener;

    public DomainNameHub(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Returns this so it chains after the constructor. A null listener means no common headers or
     * params.
     */
    public DomainNameHub AddListener(AddRetrofitListener listener) {
        this.listener = listener;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public AddRetrofitListener getListener() {
        return listener;
    }

    public interface AddRetrofitListener {
        /** Parameters added to every request of the domain. */
        Map<String, Object> addparams();

        /** Headers added to every request of the domain. */
        Map<String, Object> addHead();
    }
}
