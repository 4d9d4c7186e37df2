/*
 * Gives the app one lazily created key-value store backed by MMKV's default instance. MMKV is
 * initialised with the application context inside the constructor. Reads of int, boolean and
 * String values fall back to the caller's default.
 */
package com.dalvario.common.util;

import com.dalvario.common.base.app.AppContext;
import com.tencent.mmkv.MMKV;

public class KeyValueStore {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance; only
     * the first caller inside the lock constructs it.
     */
    private volatile static KeyValueStore instance;
    MMKV store;

    private KeyValueStore() {
        MMKV.initialize(AppContext.getInstance().getContext());
        store = MMKV.defaultMMKV();
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    instance = new KeyValueStore();
                }
            }
        }
        return instance;
    }

    /**
     * The second argument comes back when the key is absent or the store is null.
     */
    public int getInt(String key, int value) {
        if (store != null) {
            return store.decodeInt(key, value);
        } else {
            return value;
        }
    }

    public void putInt(String key, int value) {
        if (store != null) {
            store.encode(key, value);
        }
    }

    public boolean getBoolean(String key, boolean value) {
        if (store != null) {
            return store.decodeBool(key, value);
        } else {
            return value;
        }
    }

    public void putBoolean(String key, boolean value) {
        if (store != null) {
            store.encode(key, value);
        }
    }

    public String getString(String key, String value) {
        if (store != null) {
            return store.decodeString(key, value);
        } else {
            return value;
        }
    }

    public void putString(String key, String value) {
        if (store != null) {
            store.encode(key, value);
        }
    }

}
