/*
 * Builds one Gson lazily on the first getGson call and reuses it afterwards. Final, transient and
 * static fields are left out of both serialization and deserialization.
 */
package com.dalvario.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class GsonHolder {

    static Gson gson;

    static Gson buildGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static Gson getGson() {
        return buildGson();
    }
}
