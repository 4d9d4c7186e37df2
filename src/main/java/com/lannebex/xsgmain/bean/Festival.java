package com.lannebex.xsgmain.bean;

/**
 * One line of the festivals.txt asset: a festival's name, its calendar type ("农历" for lunar)
 * and the yyyy-MM-dd date it is first kept on.
 */
public class Festival {
    private String name;
    private String type;
    /**
     * Kept as the asset's text; nothing here parses or checks the yyyy-MM-dd form.
     */
    private String startDate;

    public Festival(String name, String type, String startDate) {
        this.name = name;
        this.type = type;
        this.startDate = startDate;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStartDate() {
        return startDate;
    }
}
