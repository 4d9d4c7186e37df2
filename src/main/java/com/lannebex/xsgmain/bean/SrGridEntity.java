/*
 * Public-field grid item: a number string, a position and a selection flag.
 */
package com.lannebex.xsgmain.bean;

public class SrGridEntity {
    public String num;
    public int pos;
    public boolean isSelect;

    public SrGridEntity() {
    }
}
