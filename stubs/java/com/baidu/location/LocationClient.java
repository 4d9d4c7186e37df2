// Plain stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served; a device
// service). There is no positioning here: start() answers each registered listener once, from a worker
// thread as the SDK does, with a BDLocation that has no fix.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The option is ignored: there is one answer per start(), unlike the SDK's repeats at the scan
     * span.
     */
    public void start() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(new BDLocation());
                }
            }
        }).start();
    }

    public void stop() {
        started = false;
    }
}
