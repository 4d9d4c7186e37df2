/*
 * Final holder for a week label string and a color string, both null until set; no format is
 * checked.
 */
package com.lannebex.xsgmain.bean;

public final class WeekItem {
    private String week;
    private String color;

    public final String getWeek() {
        return this.week;
    }

    public final void setWeek(String week) {
        this.week = week;
    }

    public final String getColor() {
        return this.color;
    }

    public final void setColor(String color) {
        this.color = color;
    }
}
