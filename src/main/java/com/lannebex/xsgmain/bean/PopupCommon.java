package com.lannebex.xsgmain.bean;

/**
 * A popup configured on the server: shown in its category's slot after delayTime seconds, at most
 * showTimes times and once a day; a tap on its picture opens actionValue when actionType is
 * "BROWSER".
 */
public class PopupCommon {
    /**
     * Only getters: this class never sets a field, so anything not filled in when the object is
     * built reads as 0 or null.
     */
    private long id;
    private String category;
    private int showTimes;
    private long delayTime;
    private String picture;
    private String actionType;
    private String actionValue;

    public long getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getPicture() {
        return picture;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }
}
