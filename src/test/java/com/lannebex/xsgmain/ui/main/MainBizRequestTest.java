/*
 * Runs MainBiz's config and home-popup loads against a local BackendServer under Robolectric and
 * checks what reaches a recording MainView. The view's callbacks append their argument to one
 * shared list, so the list's order is the order of view calls. waitForViewCalls drains the main
 * looper until that list holds the expected count. The test then fetches the picture and download
 * URLs taken from the parsed answers. The server is started once for the class and stopped after
 * it.
 */
package com.lannebex.xsgmain.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannebex.stubserver.BackendServer;
import com.lannebex.xsgmain.bean.ConfigBean;
import com.lannebex.xsgmain.bean.PopupCommon;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainBiz's start-up requests reach the backend stand-in; the view gets the parsed answers. */
@RunWith(RobolectricTestRunner.class)
public class MainBizRequestTest {

    private static BackendServer server;
    /**
     * Recorded view calls in arrival order; in the test below, index 0 is the config answer and
     * index 1 the popup.
     */
    private final List<Object> seen = new ArrayList<>();
    private final MainView view = new MainView() {
        @Override
        public void initConfig(ConfigBean bean) {
            seen.add(bean);
        }

        @Override
        public void error(String msg) {
            seen.add(msg);
        }

        @Override
        public void setCommonDialog(PopupCommon popup) {
            seen.add(popup);
        }

        // Records nothing, so toasts never count towards the number waitForViewCalls waits for.
        @Override
        public void showToast(String msg) {
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private void waitForViewCalls(int count) throws InterruptedException {
        // Polls for up to 5 seconds; each pass runs the tasks queued on the main looper, where
        // answers posted to the main thread wait, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 5000; seen.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The exact count is asserted, so a timeout and an extra view call both fail here.
        assertEquals(count, seen.size());
    }

    @Test
    public void configAndPopupArriveParsed() throws Exception {
        MainBiz biz = new MainBiz(view);
        biz.loadConfig();
        waitForViewCalls(1);
        ConfigBean config = (ConfigBean) seen.get(0);
        // the app sends 1.0.0, the stand-in's newest is 1.1.0
        assertTrue(config.appVersionResp.isNeedUpdate);
        assertEquals("1.1.0", config.appVersionResp.appVersion);
        assertEquals("小时工记工时", config.shareInfoResp.title);

        // CommentDialogPrefs holds the popup store of the first app in this JVM: start from this app's (none shown)
        java.lang.reflect.Field store = com.lannebex.xsgmain.util.CommentDialogPrefs.class.getDeclaredField("prefs");
        store.setAccessible(true);
        store.set(null, null);
        biz.loadHomePopups();
        waitForViewCalls(2);
        PopupCommon popup = (PopupCommon) seen.get(1);
        assertEquals("HOME", popup.getCategory());
        assertEquals(1L, popup.getDelayTime());
        // the files the answers point at are served
        OkHttpClient http = new OkHttpClient();
        // The failure message names the URL that failed. The 100-byte floor rejects an empty or
        // tiny body.
        for (String url : new String[]{popup.getPicture(), config.appVersionResp.downloadUrl}) {
            try (Response file = http.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(url, 200, file.code());
                assertTrue(file.body().bytes().length > 100);
            }
        }
    }
}
