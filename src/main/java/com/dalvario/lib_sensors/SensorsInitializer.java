/*
 * Sets up the Sensors Data SDK for the app: the server, auto-tracked start and end events, the
 * user identity and the flush policy.
 */
package com.dalvario.lib_sensors;

import android.app.Application;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;

public class SensorsInitializer {

    private static final String SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=xsgjz";

    public static void init(Application application, String distinctId) {
        // This call creates the shared SDK instance, with the server URL optionally overridden by
        // a system property; the later sharedInstance calls only fetch it, so this must run first.
        SensorsDataAPI.sharedInstance(application, System.getProperty("xsg.sa.url", SA_SERVER_URL), SensorsDataAPI.DebugMode.DEBUG_OFF);
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        SensorsDataAPI.sharedInstance(application).enableAutoTrack(eventTypeList);
        SensorsDataAPI.sharedInstance(application).identify(distinctId);
        // Queued events are sent once five accumulate or, per the next line, every 3 × 1000 = 3000
        // ms.
        SensorsDataAPI.sharedInstance().setFlushBulkSize(5);
        SensorsDataAPI.sharedInstance().setFlushInterval(3 * 1000);
    }
}
