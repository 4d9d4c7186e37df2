package com.lannebex.xsgmain.bean;

/**
 * One picture of a feed item (see Flow): its address and size in pixels.
 */
public class Miniimg {
    /**
     * No constructor: the sizes read 0 and src reads null until their setters run, so an unsized
     * picture reports 0 by 0.
     */
    private int imgheight;
    private int imgwidth;
    private String src;

    public int getImgheight() {
        return imgheight;
    }

    public void setImgheight(int imgheight) {
        this.imgheight = imgheight;
    }

    public int getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(int imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
