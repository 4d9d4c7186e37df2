/*
 * Drives the home tab of MainActivity under Robolectric, with a fresh AttendanceDataManager per
 * test and one BackendServer for the whole class. Each test seeds wages, records or a cycle start
 * through the manager, then calls start() to launch MainActivity and take the view of the fragment
 * tagged HOMEFRAGMENT. It then reads TextViews, taps the arrows or calendar cells, and checks the
 * titles, totals, dialogs and started intents. Data seeded before start() shows on the first load,
 * while tests that change data afterwards check how the tab reacts. Every interaction ends in
 * settle(), which mixes simulated looper time with real sleeps so work on other threads can
 * finish.
 */
package com.lannebex.xsgmain.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.common.base.app.CommonApplication;
import com.dalvario.common.bean.Event;
import com.dalvario.common.event.EventBusHelper;
import com.dalvario.common.util.KeyValueStore;
import com.lannebex.xsgmain.bean.RefreshHomeData;
import com.dalvario.xsgdb.bean.AttendanceCycle;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.service.AttendanceDataManager;
import com.haibin.calendarview.CalendarView;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity;
import com.lannebex.xsgmain.ui.keyboard.HourSelectActivity;
import com.lannebex.stubserver.BackendServer;
import com.lannebex.xsgmain.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The home tab of the main screen, on records, wages and a cycle start made through AttendanceDataManager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    /**
     * Rebuilt in setUp, so each test starts from a new manager.
     */
    private AttendanceDataManager dm;
    /**
     * Static because it is started once before all tests of the class and stopped after them.
     */
    private static BackendServer backend;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is handed to CommonApplication before the manager is rebuilt
        // and before MainActivity is built.
        CommonApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Field f = AttendanceDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        dm = AttendanceDataManager.getInstance();
    }

    /**
     * Saves one record at 20.0 per hour whose note "普工" is the same name wage() inserts. Minutes
     * go into setHours, so 510 means 8.5 hours.
     */
    private void record(LocalDate date, int minutes, int shift, String shiftName, String remark) {
        AttendanceRecord r = new AttendanceRecord();
        r.setDate(date.toString());
        r.setHours(minutes);
        r.setType(shift);
        r.setName(shiftName);
        r.setRemark(remark);
        r.setAmount(20.0);
        r.setNote("普工");
        dm.saveDetail(r);
    }

    /**
     * Inserts the single wage "普工" at 20.0 per hour, the rate behind the salary totals asserted
     * below.
     */
    private void wage() {
        dm.insertHourSalary(new HourSalary(null, "普工", 20.0, 0, 0));
    }

    /**
     * Parses the start date of cycle 0, which the tests treat as the current cycle.
     */
    private LocalDate cycleStart() {
        return LocalDate.parse(dm.loadCycle(0).getStartDate());
    }

    /** Runs main-thread work and the database tasks RxScheduler runs on other threads. */
    private void settle() throws InterruptedException {
        // Runs a fixed 40 passes rather than waiting on a condition. Each pass advances the main
        // looper by 50 ms of simulated time and sleeps 10 ms of real time, so one call covers 2 s
        // of looper time and at least 400 ms of wall time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * setup() takes MainActivity through create, start and resume. The fragment view is looked up
     * only after that, and settle() lets the first data load finish before any assert.
     */
    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = activity.getSupportFragmentManager().findFragmentByTag("HOMEFRAGMENT").getView();
        settle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if it is not
     * under root.
     */
    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle();
    }

    /** The cycle range as the title's second form shows it: MM.dd-MM.dd. */
    private static String range(LocalDate start) {
        // The cycle ends the day before the same date next month. For example, a start of
        // 2024-03-05 gives end 2024-04-04 and "03.05-04.04".
        LocalDate end = start.plusMonths(1).minusDays(1);
        return String.format("%02d.%02d-%02d.%02d", start.getMonthValue(), start.getDayOfMonth(), end.getMonthValue(), end.getDayOfMonth());
    }

    /** Taps the day cell of `date` on the month page shown (the page starts at `pageStart`). */
    private void tapDay(LocalDate pageStart, LocalDate date) throws InterruptedException {
        // The ViewPager keeps neighbouring month pages as children. The one whose left edge equals
        // the pager's scroll position is the page on screen. If none matches, page stays null and
        // the next lines fail.
        ViewPager pager = ((CalendarView) root.findViewById(R.id.calendarView)).mMonthPager;
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        // DayOfWeek values run Monday=1 through Sunday=7, so %7 puts Sunday in column 0 and
        // Saturday in column 6. For example, pageStart Wednesday 2024-05-01 gives an offset of 3,
        // and date 2024-05-06 gives cell 8: column 1, row 1.
        int cell = pageStart.getDayOfWeek().getValue() % 7 + (int) (date.toEpochDay() - pageStart.toEpochDay());
        float w = page.getWidth() / 7f;
        // x is the column centre, while y is 10 px below the row's top edge rather than its
        // centre.
        float x = (cell % 7) * w + w / 2, y = (cell / 7) * rowHeight(page, pageStart) + 10;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, which counts as a tap, not a
        // drag.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static float rowHeight(View page, LocalDate pageStart) {
        // The number of rows is the cell count rounded up to whole weeks: (cells+6)/7. For
        // example, an offset of 3 plus 31 days gives 34 cells, so 5 rows share the page height.
        int cells = pageStart.getDayOfWeek().getValue() % 7 + (int) (pageStart.plusMonths(1).toEpochDay() - pageStart.toEpochDay());
        return page.getHeight() / (float) ((cells + 6) / 7);
    }

    private Intent nextStarted(Class<?> screen) {
        // Takes the next started intent off the shadow's queue, so two calls see two different
        // launches. It throws NullPointerException if nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsCycleDaysWithMarksAndTotals() throws Exception {
        // The two records hold 510+480 = 990 minutes, which is 16.50 hours. At 20 per hour that
        // makes 330.00, the totals asserted after start().
        wage();
        dm.loadCycle(0);
        dm.updateCycleStart("05");
        LocalDate start = cycleStart();
        record(start, 510, 1, "早班", "加班");
        record(start.plusDays(2), 480, 0, "", null);
        start();

        assertEquals(range(start), text(R.id.tvSrollAttr));
        assertTrue(text(R.id.tvAttendanceCycle).contains(String.format("%02d.%02d", start.getMonthValue(), start.getDayOfMonth())));
        assertEquals("16.50", text(R.id.monthHour));
        assertEquals("330.00", text(R.id.monthSalary));
        screenshot("home_tab");

        // a cycle within this year is titled MM.dd-MM.dd, one reaching into another year yyyy.MM.dd-yyyy.MM.dd
        int year = LocalDate.now().getYear();
        RefreshHomeData data = new RefreshHomeData();
        data.setAttendanceCycle(new AttendanceCycle(1L, "05", 0, year + "-03-05", year + "-04-04"));
        // The asserts follow the post with no settle, so the home tab is expected to handle the
        // event on this thread before post returns.
        EventBusHelper.post(new Event<>(1118482, data));
        assertEquals("03.05-04.04", text(R.id.tvAttendanceCycle));
        data.setAttendanceCycle(new AttendanceCycle(1L, "05", 0, year + "-12-05", (year + 1) + "-01-04"));
        EventBusHelper.post(new Event<>(1118482, data));
        assertEquals(year + ".12.05-" + (year + 1) + ".01.04", text(R.id.tvAttendanceCycle));
        // The scroll title keeps the short MM.dd form even when the cycle crosses a year.
        assertEquals("12.05-01.04", text(R.id.tvSrollAttr));

        // the cycle's first day carries the record's marks: tapping it opens the day's marks first
        tapDay(start, start);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(start.toString(), ((TextView) dialog.findViewById(R.id.tvSchemeDate)).getText().toString());
        // The 510 minutes of the record show as 8.5 hours in the marks dialog.
        assertEquals("班次：早班\n工时：8.5小时\n备注：加班", ((TextView) dialog.findViewById(R.id.tvSchemeDetail)).getText().toString());
    }

    @Test
    public void nextAndPreviousMoveOneCycle() throws Exception {
        wage();
        LocalDate start = cycleStart();
        // This record lies in the next cycle only, so the current cycle's total starts at 0.00 and
        // becomes 4.00 (240 minutes) after one move right.
        record(start.plusMonths(1).plusDays(3), 240, 0, "", null);
        start();
        assertEquals("0.00", text(R.id.monthHour));

        click(R.id.ivRight);
        assertEquals(range(start.plusMonths(1)), text(R.id.tvSrollAttr));
        assertEquals("4.00", text(R.id.monthHour));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivToday).getVisibility());

        click(R.id.ivLeft);
        // Two moves left from the next cycle land on the previous cycle, which has no record.
        click(R.id.ivLeft);
        assertEquals(range(start.minusMonths(1)), text(R.id.tvSrollAttr));
        assertEquals("0.00", text(R.id.monthHour));

        click(R.id.ivToday);
        assertEquals(range(start), text(R.id.tvSrollAttr));
        // ivToday is visible away from the current cycle and invisible on it.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ivToday).getVisibility());
    }

    @Test
    public void dayTapOpensRecordScreenAndItsResultMarksTheDay() throws Exception {
        wage();
        LocalDate start = cycleStart();
        LocalDate day = start.plusDays(1);
        start();

        tapDay(start, day);
        Intent intent = nextStarted(HourSelectActivity.class);
        assertEquals(day.toString(), intent.getStringExtra("date"));

        // the record screen saves the day and answers 210 with the date
        record(day, 600, 2, "白班", null);
        shadowOf(activity).receiveResult(intent, 210, new Intent().putExtra("date", day.toString()));
        settle();
        assertEquals("10.00", text(R.id.monthHour));

        // now marked: the marks dialog comes first, and leads on to the record screen
        tapDay(start, day);
        // A marked day opens the marks dialog first. Its tvConfirm leads on to the record screen
        // for the same date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        settle();
        assertEquals(day.toString(), nextStarted(HourSelectActivity.class).getStringExtra("date"));
    }

    @Test
    public void noWageShowsTheNoWageIcon() throws Exception {
        start();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ivNoHourSalary).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llMonthSalary).getVisibility());

        click(R.id.ivNoHourSalary);
        // The home tab passes IS_FROM_TYPE 2, while the hours keyboard passes 3.
        assertEquals(2, nextStarted(ProductAddActivity.class).getIntExtra("IS_FROM_TYPE", 0));

        wage();
        // The wage is inserted after start() with no restart, so the tab has to notice the change
        // on its own.
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.ivNoHourSalary).getVisibility());
    }

    @Test
    public void changedCycleStartShowsTheCurrentCycle() throws Exception {
        start();
        click(R.id.ivRight);
        click(R.id.ivRight);

        // a start day still ahead of today: the current cycle began last month (the first start stored the cycle row)
        int startDay = Math.min(LocalDate.now().getDayOfMonth() + 1, 29);
        dm.updateCycleStart(String.format("%02d", startDay));
        settle();
        LocalDate start = cycleStart();
        assertEquals(startDay, start.getDayOfMonth());
        assertEquals(range(start), text(R.id.tvSrollAttr));
        // After the two moves right, changing the start day brings the tab back to the current
        // cycle, so ivToday is invisible.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ivToday).getVisibility());
        // the page shown starts on the new start day: its first cell is that day
        tapDay(start, start);
        assertEquals(start.toString(), nextStarted(HourSelectActivity.class).getStringExtra("date"));
    }

    @Test
    public void cycleStartChangeIsNoUserMove() throws Exception {
        // With the flag set to true, the assert below shows that an app-driven move leaves it
        // unchanged.
        KeyValueStore.getInstance().putBoolean("is_first_scroll_calendar", true);
        start();
        dm.updateCycleStart("10");
        settle();
        // the app's own move back to the current cycle shows no "back to today" tip
        assertTrue(KeyValueStore.getInstance().getBoolean("is_first_scroll_calendar", false));
        assertEquals(range(cycleStart()), text(R.id.tvSrollAttr));
    }

    @Test
    public void deletedDayLosesItsMarkWhenTheCycleReloads() throws Exception {
        wage();
        LocalDate start = cycleStart();
        record(start, 240, 1, "早班", null);
        start();
        dm.deleteDetailsByDate(start.toString());
        click(R.id.ivRight);
        // A move right then left reloads the cycle, which is when the deleted day's mark
        // disappears.
        click(R.id.ivLeft);
        // no marks left: the tap opens the record screen straight away
        tapDay(start, start);
        assertEquals(start.toString(), nextStarted(HourSelectActivity.class).getStringExtra("date"));
    }

    @Test
    public void feedChannelsShowTheirTitlesAndItems() throws Exception {
        start();
        List<String> titles = texts(root.findViewById(R.id.magic_indicator));
        assertEquals("[头条, 社会, 笑话, 娱乐, 体育, 军事, 科技, 汽车, 游戏]", titles.toString());
        ViewPager flows = root.findViewById(R.id.vpFlow);
        assertTrue(texts(flows).contains("头条资讯第1条：工时记录小贴士"));

        findText(root.findViewById(R.id.magic_indicator), "科技").performClick();
        settle();
        // Index 6 is 科技's place in the channel list, counting 头条 as 0.
        assertEquals(6, flows.getCurrentItem());
        assertTrue(texts(flows).contains("科技资讯第1条：工时记录小贴士"));

        // the app bar collapsed: the compact title strip stands in; tapping it brings the calendar back
        AppBarLayout appBar = root.findViewById(R.id.appBar);
        // The second false collapses the bar without animation, so settle() alone brings the final
        // state.
        appBar.setExpanded(false, false);
        settle();
        assertEquals(View.GONE, appBar.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.llFlowTitle).getVisibility());
        click(R.id.llFlowTitle);
        assertEquals(View.VISIBLE, appBar.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llFlowTitle).getVisibility());
    }

    /**
     * Collects depth-first only the TextViews whose whole ancestor chain is visible (isShown), so
     * hidden pages and titles are left out.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first depth-first match whatever its visibility, or null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void screenshot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Unlike the calendar test's helper, this one ignores compress's result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
