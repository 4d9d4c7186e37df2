/*
 * Mutable bean for one feed item: text and URL fields, two image lists, counters and int flags,
 * plus two local boolean flags not tied to any feed field. Every field starts at null, 0 or false,
 * and each setter stores its value as given, with no checks.
 */
package com.lannebex.xsgmain.bean;

import java.util.List;

public class Flow {
    /**
     * These counters and flag-like fields are plain ints that default to 0 when not set; no range
     * is enforced here.
     */
    private int bigpic;
    private int commentcnt;
    /**
     * Stored as a long with no unit or conversion applied in this class.
     */
    private long date;
    private int hotnews;
    private String httpsurl;
    private int isrecom;
    private int isvideo;
    /**
     * Null until setLbimg is called; the setter and getter pass the same list reference through,
     * so a caller's edits to the list show in this item.
     */
    private List<Lbimg> lbimg;
    private List<Miniimg> miniimg;
    /**
     * Kept apart from the miniimg list: setting either one does not update the other, so the two
     * can disagree.
     */
    private int miniimg_size;
    private String recommendtype;
    private String recommendurl;
    private String rowkey;
    private String shareurl;
    private String source;
    private String subtype;
    private String topic;
    private String type;
    private String url;
    private String urlfrom;
    private int videoalltime;
    /**
     * Defaults to false; only the Flow(boolean) constructor or setError changes it.
     */
    private boolean isError;

    public Flow() {
    }

    /**
     * Builds an item with only isError set, leaving every feed field at null or 0.
     */
    public Flow(boolean isError) {
        this.isError = isError;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    /**
     * Reads the field declared after these accessors; it is false unless setLastRefresh was
     * called.
     */
    public boolean isLastRefresh() {
        return isLastRefresh;
    }

    public void setLastRefresh(boolean lastRefresh) {
        isLastRefresh = lastRefresh;
    }

    /**
     * Declared after its accessors; like isError it defaults to false and depends on no feed
     * field.
     */
    private boolean isLastRefresh;

    public void setBigpic(int bigpic) {
        this.bigpic = bigpic;
    }

    public int getBigpic() {
        return bigpic;
    }

    public void setCommentcnt(int commentcnt) {
        this.commentcnt = commentcnt;
    }

    public int getCommentcnt() {
        return commentcnt;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setHotnews(int hotnews) {
        this.hotnews = hotnews;
    }

    public int getHotnews() {
        return hotnews;
    }

    public void setHttpsurl(String httpsurl) {
        this.httpsurl = httpsurl;
    }

    public String getHttpsurl() {
        return httpsurl;
    }

    public void setIsrecom(int isrecom) {
        this.isrecom = isrecom;
    }

    public int getIsrecom() {
        return isrecom;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public void setLbimg(List<Lbimg> lbimg) {
        this.lbimg = lbimg;
    }

    public List<Lbimg> getLbimg() {
        return lbimg;
    }

    public void setMiniimg(List<Miniimg> miniimg) {
        this.miniimg = miniimg;
    }

    public List<Miniimg> getMiniimg() {
        return miniimg;
    }

    public void setMiniimg_size(int miniimg_size) {
        this.miniimg_size = miniimg_size;
    }

    public int getMiniimg_size() {
        return miniimg_size;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendurl(String recommendurl) {
        this.recommendurl = recommendurl;
    }

    public String getRecommendurl() {
        return recommendurl;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrlfrom(String urlfrom) {
        this.urlfrom = urlfrom;
    }

    public String getUrlfrom() {
        return urlfrom;
    }

    public void setVideoalltime(int videoalltime) {
        this.videoalltime = videoalltime;
    }

    public int getVideoalltime() {
        return videoalltime;
    }



}
