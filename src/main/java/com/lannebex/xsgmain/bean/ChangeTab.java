/*
 * Immutable carrier of one int tab type, set only by the constructor.
 */
package com.lannebex.xsgmain.bean;

public class ChangeTab {
    private int type;

    public int getType() {
        return type;
    }

    public ChangeTab(int type) {
        this.type = type;
    }
}
