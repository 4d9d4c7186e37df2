package com.lannebex.xsgmain.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannebex.stubserver.BackendServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FeedbackBiz's request goes through ApiClient to the backend stand-in; each answer reaches the view. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRequestTest {

    private static BackendServer server;
    private final List<String> shown = new ArrayList<>();
    /**
     * Each view call is recorded in order, with finishAct recorded as "finish", so the test can
     * compare the whole sequence.
     */
    private final FeedbackView view = new FeedbackView() {
        @Override
        public void showToast(String msg) {
            shown.add(msg);
        }

        @Override
        public void finishAct() {
            shown.add("finish");
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        // before the app starts: it registers the API domain with the base URL this sets
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls the main looper for up to 5 seconds until count calls arrive. The exact count is then
     * asserted, so an extra call fails too.
     */
    private void waitForViewCalls(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; shown.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, shown.size());
    }

    @Test
    public void keptFeedbackAndRefusalReachTheView() throws Exception {
        FeedbackBiz biz = new FeedbackBiz(view);
        // Submitting is asynchronous: the success toast and finish arrive only after the server
        // answers.
        biz.submitFeedback("13000000000", "统计页的工资少算了一天");
        waitForViewCalls(2);
        assertEquals("[提交成功, finish]", shown.toString());
        Map<String, String> kept = server.feedbacks().get(0);
        assertEquals("13000000000", kept.get("mobile"));
        assertEquals("统计页的工资少算了一天", kept.get("content"));
        // the domain's common parameters came along
        assertEquals("1.0.0", kept.get("appVersion"));

        // the stand-in refuses more than the 200 characters the form counts: onFailure shows why
        biz.submitFeedback("13000000000", String.join("", Collections.nCopies(201, "长")));
        waitForViewCalls(3);
        assertEquals("反馈内容不能超过200字", shown.get(2));
        // The refused feedback is not stored, so the server still holds only the first one.
        assertEquals(1, server.feedbacks().size());

        // no server: the failed call reaches onFailure too, with the reason
        server.stop();
        biz.submitFeedback("13000000000", "再试一次");
        waitForViewCalls(4);
        // The message depends on the HTTP client's wording, so only part of it is matched.
        assertTrue(shown.get(3), shown.get(3).contains("Failed to connect"));
    }
}
