/*
 * Checks that starting the manifest's Application under Robolectric wires the shared singletons.
 * AppContext holds the app, DeviceRouter reaches device data through DeviceProvide,
 * RetrofitUrlManager knows the "xsg" domain with a RequestParamsProvider listener, and
 * KeyValueStore reads back what it stores. Every check reads global state left by
 * BaseApp.onCreate, so the test does no setup of its own.
 */
package com.dalvario.piece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvario.common.arouter.device.DeviceRouter;
import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.base.http.bean.DomainNameHub;
import com.dalvario.common.base.http.urlmanager.RetrofitUrlManager;
import com.dalvario.common.util.KeyValueStore;
import com.dalvario.device.DeviceProvide;
import com.lannebex.xsgmain.api.ApiConfig;
import com.lannebex.xsgmain.base.RequestParamsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts (Robolectric runs BaseApp.onCreate) and leaves its parts joined. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppStartTest {

    @Test
    public void startJoinsTheParts() {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance().getApplication());
        assertSame(app, AppContext.getInstance().getYsApplication());

        // device info comes from DeviceProvide, found by ARouter
        DeviceProvide provide = new DeviceProvide();
        // A freshly made DeviceProvide gives the same id as the router, so the router reaches that
        // provider and the id does not depend on the instance.
        assertFalse(DeviceRouter.getDeviceId().isEmpty());
        assertEquals(provide.getDeviceId(), DeviceRouter.getDeviceId());
        assertEquals("1.0.0", DeviceRouter.getAppVersion());

        // the API domain every ApiService call names ("Domain-Name: xsg"), with its parameters
        DomainNameHub xsg = RetrofitUrlManager.getInstance().fetchDomain("xsg");
        assertEquals(ApiConfig.HOST.getBaseUrl(), xsg.getBaseUrl());
        assertTrue(xsg.getListener() instanceof RequestParamsProvider);
        // The listener's added parameters carry the device id as deviceToken, so each request on
        // this domain names the device.
        assertEquals(DeviceRouter.getDeviceId(), xsg.getListener().addparams().get("deviceToken"));

        // Each default differs from the stored value, so a read that fell back to its default
        // would fail the check.
        KeyValueStore store = KeyValueStore.getInstance();
        store.putInt("show_add_hour_count", 2);
        store.putBoolean("is_first_add_hour", false);
        store.putString("geshui_value", "12.5");
        assertEquals(2, store.getInt("show_add_hour_count", 0));
        assertFalse(store.getBoolean("is_first_add_hour", true));
        assertEquals("12.5", store.getString("geshui_value", ""));
    }
}
