/*
 * Final bean for one settings row: a type, an icon id named iocn, a name, a tips text, a new flag
 * and an action code. Every field is boxed, so any of them can be null.
 */
package com.lannebex.xsgmain.bean;

public final class SetData {
    /**
     * type and iocn start at 0, but their setters accept null, so their getters can still return
     * null.
     */
    private Integer type = Integer.valueOf(0);
    private Integer iocn = Integer.valueOf(0);
    private String name;
    private String tips;
    /**
     * isNew and action start null; isNew() returns the boxed Boolean, so using it in a condition
     * before it is set throws NullPointerException.
     */
    private Boolean isNew;
    private Integer action;

    public final Integer getType() {
        return this.type;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    public final Integer getIocn() {
        return this.iocn;
    }

    public final void setIocn(Integer iocn) {
        this.iocn = iocn;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTips() {
        return this.tips;
    }

    public final void setTips(String tips) {
        this.tips = tips;
    }

    public final Boolean isNew() {
        return this.isNew;
    }

    public final void setNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public final Integer getAction() {
        return this.action;
    }

    public final void setAction(Integer action) {
        this.action = action;
    }
}
