/*
 * Checks DeviceInfo under Robolectric. When the telephony service reports no device id, getImei
 * falls back to the Android id. The device identifier is the hash of the package name joined with
 * the 24-character utdid, and the utdid stays the same across calls.
 */
package com.dalvario.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalvario.common.util.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void imeiFallsBackWhenTheDeviceHasNone() throws Exception {
        // DeviceInfo keeps the Application of its first use (the first test's, in a shared sandbox)
        Field first = DeviceInfo.class.getDeclaredField("application");
        first.setAccessible(true);
        // DeviceInfo keeps its Application in a static field, so the permission, telephony and
        // settings changes are made on that instance rather than on the current test's
        // Application.
        Application app = (Application) first.get(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A null device id makes the telephony service report none, which sends getImei down its
        // fallback.
        shadowOf(tm).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(DeviceInfo.getAndroidId(), DeviceInfo.getImei()); // this device's own id, not one shared by all
        assertFalse(DeviceInfo.getImei().isEmpty());
        shadowOf(tm).setDeviceId("358240051111110");
        // Once a device id exists, getImei returns it unchanged instead of the Android id.
        assertEquals("358240051111110", DeviceInfo.getImei());
    }

    @Test
    public void deviceIdentifierHashesPackageAndUtdid() {
        String utdid = DeviceInfo.getUtdid();
        assertEquals(24, utdid.length());
        assertEquals(HashUtil.hash("com.lannebex.xsgmain" + utdid), DeviceInfo.getDeviceIdentifier());
        // A second call gives the same value, so the utdid is kept rather than regenerated.
        assertEquals(utdid, DeviceInfo.getUtdid());
    }
}
