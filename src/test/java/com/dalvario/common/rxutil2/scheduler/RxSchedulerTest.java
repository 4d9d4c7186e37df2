/*
 * Tests RxScheduler's two entry points against the main looper. execute must run doInBackground
 * off the test thread and deliver its result, even null, to onSuccess on the main thread.
 * countdown must tick once a second with the seconds left, then complete. Both record into seen,
 * and waitForCallbacks runs the main looper until the expected number of entries has arrived.
 */
package com.dalvario.common.rxutil2.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvario.common.rxutil2.scheduler.task.RxTask;
import com.dalvario.common.rxutil2.scheduler.timer.callback.CountdownObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxSchedulerTest {

    /**
     * JUnit makes a new test instance for each method, so every test starts with this list empty.
     */
    private final List<Object> seen = new ArrayList<>();

    /** RxScheduler work ends on the main looper: run what it posts until `count` callbacks came. */
    private void waitForCallbacks(int count) throws InterruptedException {
        // Idling runs whatever the background work has posted so far. The 10 ms sleep gives it
        // time to post more, and 5 s caps the wait before the count is asserted.
        for (long end = System.currentTimeMillis() + 5000; seen.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, seen.size());
    }

    @Test
    public void nullBackgroundResultReachesMainThreadCallback() throws Exception {
        Thread main = Thread.currentThread();
        RxScheduler.execute(new RxTask<String, Object>("no wage yet") {
            @Override
            public Object doInBackground(String input) {
                assertNotSame(main, Thread.currentThread());
                // A null result must still reach onSuccess, where it prints as result=null.
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                assertSame(main, Thread.currentThread());
                seen.add("result=" + result);
            }
        });
        waitForCallbacks(1);
        assertEquals("result=null", seen.get(0));
    }

    @Test
    public void countdownTicksEachSecondThenCompletes() throws Exception {
        long start = System.currentTimeMillis();
        RxScheduler.countdown(2, new CountdownObserver() {
            @Override
            public void next(Long secondsLeft) {
                // With a count of 2, the ticks are 1 and then 0, each a second apart, followed by
                // complete.
                seen.add(secondsLeft);
            }

            @Override
            public void complete() {
                seen.add("complete");
            }
        });
        waitForCallbacks(3);
        assertEquals("[1, 0, complete]", seen.toString());
        // Two ticks a second apart take at least 2 s, so a countdown that fired early fails here.
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }
}
