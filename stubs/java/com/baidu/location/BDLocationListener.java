// Plain stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (not served; a device
// service): the callback the app registers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
