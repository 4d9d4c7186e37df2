package com.dalvario.lib_sensors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.lannebex.stubserver.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A tracked click of the running app reaches the analytics stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // One local BackendServer for the class; it receives the SDK's uploads.
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void trackedClickReachesTheAnalyticsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at install on a phone; Robolectric's default active network is a connected one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        for (int i = 0; i < 5; i++) {
            EventTracker.trackClick("首页tab");
        }
        // Up to 10 s of real time; the loop ends as soon as the click shows up.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !backend.events().toString().contains("首页tab")) {
            // The SDK raises the flush interval to at least 5 s and bulk size to 50; its worker's
            // delayed flush runs on Robolectric's clock, so time is moved on as it passes on a phone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Gives the SDK's worker thread real time to send once its flush is due.
            Thread.sleep(100);
        }
        // On failure the message prints every event the server got.
        assertTrue(backend.events().toString(), backend.events().toString().contains("AppClickTrack"));
    }
}
