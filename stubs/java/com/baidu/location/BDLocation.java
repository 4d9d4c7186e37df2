// Plain stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not served; a device service):
// one location answer. The stand-in has no positioning, so its answers carry no city and the
// "no fix" type 62.
package com.baidu.location;

public class BDLocation {
    private String addrStr;
    private String city;
    private String cityCode;
    private String province;
    private float direction;
    private double latitude;
    private double longitude;
    private int locType = 62;

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getProvince() {
        return province;
    }

    public float getDirection() {
        return direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
