/*
 * Exercises the in-app web view's JS bridge as a page would, by calling the object registered as
 * _dsbridge. One test opens WebViewActivity and shows that the device-token call returns code 0
 * for the page it was opened with, and code -1 once a page from another address starts. Two tests
 * build a BaseWebView on the bare application context and check that a new-native link, from a URL
 * flag or from the bridge call, loads in that same view.
 */
package com.dalvario.common.widget.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The in-app web page and its JS bridge, called the way a page calls window._dsbridge. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    /**
     * The bridge object is taken from the shadow's registered interfaces, and its call method is
     * invoked by reflection with the method name and its JSON arguments. The return value is the
     * bridge's JSON reply.
     */
    private static Object call(BaseWebView page, String method, String args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return call.invoke(bridge, method, args);
    }

    @Test
    public void thirdPartyPageNavigatedToGetsNoDeviceToken() throws Exception {
        Intent intent = new Intent().putExtra("url", "http://app.example/help.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        BaseWebView page = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, "http://app.example/help.html", null);
        assertEquals("{\"code\":0}", call(page, "getDeviceToken", "{\"_dscbstub\":\"cb1\"}"));
        client.onPageStarted(page, "http://ads.example/page.html", null);
        // Only the page that started last changed, and the same call now gets code -1.
        assertEquals("{\"code\":-1}", call(page, "getDeviceToken", "{\"_dscbstub\":\"cb2\"}"));
    }

    @Test
    public void newNativeLinkInAViewWithoutActivityLoadsInPlace() {
        BaseWebView page = new BaseWebView(RuntimeEnvironment.getApplication());
        // shouldOverrideUrlLoading returns false, which lets the view load the link itself, as no
        // activity exists to open it in.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app.example/a.html?openType=newNative"));
    }

    @Test
    public void openNewNativeInAViewWithoutActivityLoadsInPlace() throws Exception {
        BaseWebView page = new BaseWebView(RuntimeEnvironment.getApplication());
        call(page, "openNewNative", "{\"data\":{\"url\":\"http://app.example/b.html\"}}");
        // The bridge's load reaches the view only after the main looper is idled, and only then is
        // the last loaded URL checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://app.example/b.html", shadowOf(page).getLastLoadedUrl());
    }
}
