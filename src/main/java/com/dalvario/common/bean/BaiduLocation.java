/*
 * Plain holder for one location fix, filled field by field from the Baidu SDK result by
 * BaiduLocationManager; toString renders all seven fields.
 */
package com.dalvario.common.bean;

public class BaiduLocation {
    public String code;
    /**
     * Latitude and longitude follow the bd09ll coordinate type that BaiduLocationManager requests.
     */
    public double lat;
    public double lng;
    public String city;
    public String province;
    public String address;
    public float direction;

    @Override
    public String toString() {
        return "BaiduLocation{" +
                "code='" + code + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", address='" + address + '\'' +
                ", direction=" + direction +
                '}';
    }
}
