/*
 * Thin wrappers around the default EventBus. register skips objects that are already registered,
 * since EventBus throws on a second registration; unregister and both posts pass straight through.
 */
package com.dalvario.common.event;

import com.dalvario.common.bean.Event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void register(Object paramObject) {
        if (!EventBus.getDefault().isRegistered(paramObject))
            EventBus.getDefault().register(paramObject);
    }

    public static void unregister(Object paramObject) {
        EventBus.getDefault().unregister(paramObject);
    }

    public static void post(Event event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Event event) {
        EventBus.getDefault().postSticky(event);
    }

}
