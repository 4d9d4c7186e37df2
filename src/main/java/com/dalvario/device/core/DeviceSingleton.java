/*
 * Lazily holds one shared DeviceSingleton; the nested holder class creates it on the first
 * getInstance call.
 */
package com.dalvario.device.core;

public class DeviceSingleton {
    private static class Holder {
        private static final DeviceSingleton instance = new DeviceSingleton();
    }
    public static final DeviceSingleton getInstance() {
        return Holder.instance;
    }

    /** 初始化 */
    public void init() {

    }
}
