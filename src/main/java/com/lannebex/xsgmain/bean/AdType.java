package com.lannebex.xsgmain.bean;

import java.io.Serializable;

/**
 * One news-feed channel: the code the feed is asked for and the name its tab shows.
 */
public class AdType implements Serializable {
    /**
     * Serializable because FlowFragment.newInstance puts the whole object into the fragment's
     * argument Bundle.
     */
    private String code;
    private String name;

    public AdType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
