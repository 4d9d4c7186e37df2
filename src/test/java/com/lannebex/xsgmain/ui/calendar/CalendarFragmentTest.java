/*
 * Renders the cycle calendar page under Robolectric with native graphics on a fixed 360x640 dp
 * screen. The first test rebuilds AttendanceDataManager and seeds two records in the current
 * cycle. It then hosts CalendarFragment in a bare FragmentActivity and waits until the calendar
 * view appears inside llBg. Next it checks that the calendar's private record map holds both
 * records, and taps a day with no record to confirm that HourSelectActivity was started for that
 * date. Finally it saves a third record and hands back result 210, which grows the map to three.
 * The second test checks that a bare JjbCalendar draws without a range and stays inside a
 * wrap_content parent once a range is set.
 */
package com.lannebex.xsgmain.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvario.common.util.DateUtil;
import com.dalvario.xsgdb.bean.AttendanceCycle;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.service.AttendanceDataManager;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.ui.keyboard.HourSelectActivity;
import com.lannebex.xsgmain.widget.JjbCalendar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The cycle page: the current cycle drawn with its records; a tapped day opens the keyboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CalendarFragmentTest {

    @Test
    public void drawsTheCycleAndRedrawsAfterTheKeyboard() throws Exception {
        // Clearing the static "instance" field makes getInstance build a new manager, so records
        // left by an earlier test in the same JVM cannot change the counts asserted below.
        Field f = AttendanceDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AttendanceDataManager db = AttendanceDataManager.getInstance();
        AttendanceCycle cycle = db.loadCycle(0);
        String first = cycle.getStartDate();
        // The second record must fall on a different day than today's record, or the map would
        // hold one entry instead of two. For example, if the cycle starts today, the cycle's end
        // date is used instead of its start.
        String other = first.equals(DateUtil.today()) ? cycle.getEndDate() : first;
        db.saveDetail(record(other, 570, 4, ""));
        db.saveDetail(record(DateUtil.today(), 480, 1, "加班"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt("position", 0);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its layout, including llBg, can be
        // found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup bg = host.findViewById(R.id.llBg);
        // The calendar is not yet a child of llBg right after commitNow. This loop idles the main
        // looper and sleeps 20 ms between checks, for at most five seconds, until llBg gains a
        // child. If that never happens, getChildAt(0) below returns null.
        for (long end = System.currentTimeMillis() + 5000; bg.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        JjbCalendar calendar = (JjbCalendar) bg.getChildAt(0);
        // One more idle runs anything posted while the calendar was being added, before its record
        // map is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, data(calendar).size());
        screenshot(host.getWindow().getDecorView(), "calendar_fragment.png");

        // a day of the cycle without a record, tapped
        int days = LocalDate.parse(first).plusDays(1).toString().equals(DateUtil.today()) ? 2 : 1;
        // The tapped day must have no record, so it skips over today when today is the day after
        // the start. For example, with a start of 2024-03-05 and today 2024-03-06, days is 2 and
        // second is 2024-03-07.
        String second = LocalDate.parse(first).plusDays(days).toString();
        // The grid index is the day's offset from the cycle start plus the column index of the
        // start's weekday, so row 0 begins with blank cells before the first day.
        int pos = days + DateUtil.weekdayIndex(DateUtil.parseDate(first));
        int cell = calendar.getWidth() / 7;
        // Cells are taken as square, width/7 on each side, and the touch lands in the cell centre.
        // For example, with a 720 px wide calendar (360 dp at xhdpi), cell is 102. With pos 4, x
        // is 4*102+51=459 and y is 51.
        float x = (pos % 7) * cell + cell / 2f, y = (pos / 7) * cell + cell / 2f;
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The tap is expected to call startActivityForResult. The shadow records that call, and
        // started is null if no activity was launched.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(HourSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(second, started.intent.getStringExtra("date"));

        // The record is saved before the result is delivered, so the reload that result 210 with
        // the date triggers already finds it and the map reaches three.
        db.saveDetail(record(second, 60, 2, ""));
        shadowOf(host).receiveResult(started.intent, 210, new Intent().putExtra("date", second));
        assertEquals(3, data(calendar).size());
    }

    @Test
    public void drawsBeforeItsRangeAndWrapsWithinItsParent() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        JjbCalendar calendar = new JjbCalendar(host);
        frame.addView(calendar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        host.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(host.getWindow().getDecorView(), "calendar_no_range.png");  // no range yet: the background only

        // requestLayout after setRange makes the next idle measure the calendar again with the
        // range set. The two asserts then require the wrap_content size to fit inside the frame.
        calendar.setRange("2024-03-01", "2024-03-31", 1);
        calendar.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calendar.getHeight() + " in " + frame.getHeight(), calendar.getHeight() <= frame.getHeight());
        assertTrue(calendar.getWidth() + " in " + frame.getWidth(), calendar.getWidth() <= frame.getWidth());
    }

    /**
     * Builds an unsaved record, always with amount 20. The minutes value goes into setHours as
     * given.
     */
    private static AttendanceRecord record(String date, double minutes, int shift, String remark) {
        AttendanceRecord r = new AttendanceRecord();
        r.setDate(date);
        r.setHours(minutes);
        r.setType(shift);
        r.setRemark(remark);
        r.setAmount(20);
        return r;
    }

    /**
     * Reads JjbCalendar's private dataMap by reflection and casts it without a check. Its size
     * counts the records the calendar currently holds.
     */
    @SuppressWarnings("unchecked")
    private static Map<Integer, AttendanceRecord> data(JjbCalendar calendar) throws Exception {
        Field f = JjbCalendar.class.getDeclaredField("dataMap");
        f.setAccessible(true);
        return (Map<Integer, AttendanceRecord>) f.get(calendar);
    }

    /**
     * The view must already be laid out, since Bitmap.createBitmap throws IllegalArgumentException
     * for a zero width or height. The PNG goes under target/screenshots, whose directory is
     * created first, and the test fails if compression reports false.
     */
    private static void screenshot(android.view.View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
    }
}
