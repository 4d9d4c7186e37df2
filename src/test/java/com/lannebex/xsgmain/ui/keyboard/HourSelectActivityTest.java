/*
 * Drives HourSelectActivity the way the calendars open it: an Intent extra "date" for one fixed
 * day. setUp rebuilds the data manager and resets three KeyValueStore keys so the first-use
 * bubbles stay off unless a test turns them on. The tests enter hours with grid taps, wheel drags
 * and rows picked in the shift and wage dialogs. They check the amount on the save button, the
 * AttendanceRecord saved for the day, and that the activity finishes with result 210 and the date.
 * Every tap waits 310 ms first, so each click lands outside the 300 ms window named in tap's
 * comment.
 */
package com.lannebex.xsgmain.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvario.common.util.KeyValueStore;
import com.dalvario.common.widget.WheelView;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.service.AttendanceDataManager;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.bean.SrGridEntity;
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The hours keyboard opened for one day the way the calendars open it (extra "date", request 210). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HourSelectActivityTest {
    /**
     * A fixed date keeps the saved record and the header text the same whatever day the test runs.
     */
    private static final String DAY = "2024-05-06";
    private AttendanceDataManager db;

    @Before
    public void setUp() throws Exception {
        Field f = AttendanceDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        db = AttendanceDataManager.getInstance();
        // With these three keys reset, no guide popup opens over the keyboard. The first-use test
        // sets is_first_add_hour back to true.
        KeyValueStore.getInstance().putBoolean("is_first_add_hour", false);
        KeyValueStore.getInstance().putInt("show_add_hour_count", 0);
        KeyValueStore.getInstance().putString("show_add_hour_date", "");
    }

    @Test
    public void recordsTheDayAndShowsItAgain() throws Exception {
        // the newest wage is the default; the record keeps the one picked in the dialog
        db.insertHourSalary(wage("车间", 20));
        db.insertHourSalary(wage("夜班", 30));
        HourSelectActivity a = open();
        assertTrue(text(a, R.id.tv_date).startsWith(DAY + "·"));
        tap(cell(a, "8"));
        tap(a.findViewById(R.id.fl_shift));
        pickRow(R.id.lvShift, 1);
        tap(a.findViewById(R.id.fl_hour_wages));
        // Before a wage is picked, 8 hours at the newest wage (30 per hour) shows 240.00.
        assertEquals("保存(240.00元)", text(a, R.id.tv_save));
        pickRow(R.id.lvHourSalary, 1);
        tap(a.findViewById(R.id.kb_ed_reamrk));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.etRemark)).setText("加班");
        tap(remark.findViewById(R.id.tvConfirm));
        // After picking row 1, the total is 8 × 20 = 160.00. That row is 车间, the name the saved
        // record's note carries below.
        assertEquals("保存(160.00元)", text(a, R.id.tv_save));
        tap(a.findViewById(R.id.tv_save));

        assertReturned(a);
        AttendanceRecord r = db.loadDetailByDate(DAY);
        // The 8-hour cell is stored as 480 minutes, and shift row 1 is stored as type 2.
        assertEquals(480, r.getHours(), 0);
        assertEquals(2, r.getType());
        assertEquals("加班", r.getRemark());
        assertEquals(20, r.getAmount(), 0);
        assertEquals("车间", r.getNote());

        a = open();
        assertEquals("白班", text(a, R.id.tv_shift));
        assertEquals("20.0 元/小时", text(a, R.id.tv_hour_wages));
        assertEquals("加班", text(a, R.id.kb_ed_reamrk));
        assertTrue(selected(a, "8"));
        assertEquals("保存(160.00元)", text(a, R.id.tv_save));
        // iv_hour_or_min switches to the wheels. 190.00 is 9.5 hours at 20 per hour, so the two
        // drags move the total from 8 hours to 9 h 30 min.
        tap(a.findViewById(R.id.iv_hour_or_min));
        drag(a.findViewById(R.id.hour), 1);
        drag(a.findViewById(R.id.mins), 30);
        assertEquals("保存(190.00元)", text(a, R.id.tv_save));
    }

    @Test
    public void deletesTheDayAfterConfirming() throws Exception {
        db.saveDetail(record(300));
        HourSelectActivity a = open();
        tap(a.findViewById(R.id.iv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        assertReturned(a);
        assertTrue(db.getDetailsBetween(DAY, DAY).isEmpty());
    }

    @Test
    public void gridMarksTheMatchingCellOnlyTheFirstOneIncluded() throws Exception {
        db.saveDetail(record(25));
        HourSelectActivity a = open();
        // 25 minutes matches no grid cell, so none is selected. After the minute drag, the total
        // matches the 0.5-hour cell.
        for (SrGridEntity e : entities(a)) {
            assertFalse(e.num, e.isSelect);
        }
        tap(a.findViewById(R.id.iv_hour_or_min));
        drag(a.findViewById(R.id.mins), 5);
        tap(a.findViewById(R.id.iv_hour_or_min));
        assertTrue(selected(a, "0.5"));
    }

    @Test
    public void withoutWageTheNewWageComesBackFromProductAdd() throws Exception {
        HourSelectActivity a = open();
        assertEquals("未设置", text(a, R.id.tv_hour_wages));
        tap(a.findViewById(R.id.fl_hour_wages));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ProductAddActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.intent.getIntExtra("IS_FROM_TYPE", 0));
        assertEquals(210, started.requestCode);
        // The result carries the new wage under "hourSalary". The display then switches to it, and
        // 8 hours at 30 makes 240.00.
        shadowOf(a).receiveResult(started.intent, 210, new Intent().putExtra("hourSalary", wage("零工", 30)));
        assertEquals("30.0 元/小时", text(a, R.id.tv_hour_wages));
        tap(cell(a, "8"));
        assertEquals("保存(240.00元)", text(a, R.id.tv_save));
        tap(a.findViewById(R.id.tv_save));
        assertEquals("零工", db.loadDetailByDate(DAY).getNote());
    }

    @Test
    public void firstUseShowsTheMinuteGuideOnceThenTheWageBubble() throws Exception {
        KeyValueStore.getInstance().putBoolean("is_first_add_hour", true);
        HourSelectActivity a = open();
        PopupWindow guide = waitFor(() -> popup("点我切换分钟键盘"));
        guide.getContentView().findViewById(R.id.tvQipao).performClick();
        idle();
        assertNotNull(popup("设置小时工资，可预知工时收入"));
        assertEquals(1, KeyValueStore.getInstance().getInt("show_add_hour_count", 0));
        a.finish();

        a = open();
        // The real sleep gives the guide time to appear if it were going to. The count stays at 1
        // after a cell tap, so the guide is shown only once.
        Thread.sleep(1200);
        idle();
        assertNull(popup("点我切换分钟键盘"));
        tap(cell(a, "8"));
        assertEquals(1, KeyValueStore.getInstance().getInt("show_add_hour_count", 0));
    }

    private static HourSalary wage(String name, double perHour) {
        HourSalary s = new HourSalary();
        s.setHourSalaryName(name);
        s.setHourSalary(perHour);
        return s;
    }

    /**
     * Builds an unsaved record for DAY with the given minutes and amount -1. No date other than
     * DAY is used.
     */
    private static AttendanceRecord record(double minutes) {
        AttendanceRecord r = new AttendanceRecord();
        r.setDate(DAY);
        r.setHours(minutes);
        r.setAmount(-1);
        return r;
    }

    private static HourSelectActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HourSelectActivity.class).putExtra("date", DAY);
        // setup() runs the lifecycle up to resume, and the idle after it runs any work posted
        // during start-up.
        HourSelectActivity a = Robolectric.buildActivity(HourSelectActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static void assertReturned(Activity a) {
        assertTrue(a.isFinishing());
        // Checks what the calendars rely on: result code 210 and the same date back in the result
        // intent.
        assertEquals(210, shadowOf(a).getResultCode());
        assertEquals(DAY, shadowOf(a).getResultIntent().getStringExtra("date"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Past NoDoubleClickGuard's 300 ms window, then a tap. */
    private static void tap(View v) throws InterruptedException {
        Thread.sleep(310);
        // performClick returns true only when a click listener ran, so a tap that nothing handles
        // fails the test.
        assertTrue(v.performClick());
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads items from the adapter rather than the child views, so cells scrolled off screen are
     * included.
     */
    private static java.util.List<SrGridEntity> entities(Activity a) {
        GridView grid = a.findViewById(R.id.sr_hour);
        java.util.List<SrGridEntity> list = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            list.add((SrGridEntity) grid.getAdapter().getItem(i));
        }
        return list;
    }

    private static boolean selected(Activity a, String num) {
        for (SrGridEntity e : entities(a)) {
            if (e.num.equals(num)) {
                return e.isSelect;
            }
        }
        // A num that no item carries is a test error, not a false.
        throw new AssertionError(num);
    }

    /** The grid cell on screen that shows num hours. */
    private static View cell(Activity a, String num) {
        // Only the grid's child views are searched, so the cell must be on screen. Its label is
        // num followed by 小时.
        GridView grid = a.findViewById(R.id.sr_hour);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (((TextView) v).getText().toString().equals(num + "小时")) {
                return v;
            }
        }
        throw new AssertionError("no cell " + num);
    }

    /** Waits for the open dialog's list to load, then taps its row. */
    private static void pickRow(int listId, int pos) throws Exception {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(listId);
        // The dialog fills its list after opening. Waiting until there are more than pos rows
        // keeps performItemClick from reading a missing row.
        waitFor(() -> lv.getAdapter().getCount() > pos ? lv : null);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle();
    }

    /** Drags the wheel up by the given number of rows and lets go. */
    private static void drag(WheelView w, int rows) {
        // Each row is taken as 40 dp. For example, at xhdpi density 2, one row is 80 px, so 30
        // rows means a 2400 px drag. The move stops halfway before the release at the full
        // distance.
        float h = 40 * w.getResources().getDisplayMetrics().density;
        float y = w.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - rows * h / 2, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * h, 0));
        idle();
    }

    private static PopupWindow popup(String message) {
        // Only a showing popup whose tvQipao text equals message counts. Otherwise the result is
        // null, which waitFor treats as not yet.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) {
            return null;
        }
        TextView tv = p.getContentView().findViewById(R.id.tvQipao);
        return tv != null && message.equals(tv.getText().toString()) ? p : null;
    }

    private static <T> T waitFor(Callable<T> found) throws Exception {
        // Polls every 20 ms for five seconds, idling the main looper before each check. It returns
        // the first non-null value and fails with an AssertionError when time runs out.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            T t = found.call();
            if (t != null) {
                return t;
            }
        }
        throw new AssertionError("timed out");
    }
}
