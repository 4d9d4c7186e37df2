/*
 * Sends analytics events to the Sensors Data SDK, using the application from AppContext.
 */
package com.dalvario.lib_sensors;

import com.dalvario.common.base.app.AppContext;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class EventTracker {

    /**
     * Wraps elementName in a JSON object and tracks it as an "AppClickTrack" event; any exception,
     * including a JSON error, is swallowed so tracking failures never reach the caller.
     */
    public static void trackClick(String elementName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("elementName", elementName);
            SensorsDataAPI.sharedInstance(AppContext.getInstance().getYsApplication())
                    .track("AppClickTrack", properties);
        } catch (Exception e) {
        }
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        try {
            SensorsDataAPI.sharedInstance(AppContext.getInstance().getYsApplication())
                    .track(eventName, properties);
        } catch (Exception e) {
        }
    }
}
