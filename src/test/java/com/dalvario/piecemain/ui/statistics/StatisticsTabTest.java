/*
 * Opens StatisticsFragment on its own in a plain FragmentActivity, over a database filled before
 * each test, and reads the rendered views to check the cycle label, per-wage income, tax,
 * deductions, the hours list and the progress rings. setUp clears the data manager's singleton and
 * saves the fixture records. openTab adds the fragment and blocks until the cycle, the income
 * total and the wage rows are rendered. settle advances the main looper in 20 ms steps until a
 * condition holds, with an 8-second limit. Later tests open the deduction and tax editors from
 * their rows, and check that the tab re-renders when wages or the cycle start change.
 */
package com.dalvario.piecemain.ui.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.common.util.NumberFormatUtil;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.service.AttendanceDataManager;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.ui.koukuan.GeShuiActivity;
import com.lannebex.xsgmain.ui.koukuan.OtherKouKuanActivity;
import com.lannebex.xsgmain.widget.CustomCircleProgressBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The statistics tab as the user opens it (StatisticsFragment in an activity) over a real database:
 * this cycle (day 01 to month end) holds 3 x 10 h at 50 元 (普工) and 3 x 15 h at 120 元 (技工),
 * the next cycle 8 h at 50 元.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
public class StatisticsTabTest {
    /**
     * The first day of the current month is where the default cycle starts, so the fixture and the
     * expected labels follow the real date.
     */
    private static final LocalDate FIRST = LocalDate.now().withDayOfMonth(1);
    /**
     * 3 x 600 min = 30 h at 50 gives 1500, and 3 x 900 min = 45 h at 120 gives 5400, for a total
     * of 6900.
     */
    private static final double GROSS = 50 * 30 + 120 * 45;
    private AttendanceDataManager dm;
    /**
     * host is set by openTab, so page and text work only after it has run.
     */
    private FragmentActivity host;

    /** BaseApp's CrashHandler becomes the JVM's handler: leave it as found for other sandboxes */
    private static Thread.UncaughtExceptionHandler jvmHandler;

    @BeforeClass
    public static void keepHandler() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes getInstance build a new manager in this test's
        // sandbox instead of returning one kept from an earlier test.
        Field f = AttendanceDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        dm = AttendanceDataManager.getInstance();
        // Days 1-3 are 普工 at 600 min, and days 4-6 (offsets 3-5) are 技工 at 900 min.
        for (int d = 0; d < 3; d++) {
            save(FIRST.plusDays(d), 600, 50, "普工");
            save(FIRST.plusDays(d + 3), 900, 120, "技工");
        }
        // Day 3 of next month, 480 min = 8 h, falls only in the next cycle.
        save(FIRST.plusMonths(1).plusDays(2), 480, 50, "普工");
    }

    /**
     * The hours field takes minutes here, as the on-screen results show: 600 is displayed as 10.00
     * h.
     */
    private void save(LocalDate date, double minutes, double rate, String wage) {
        AttendanceRecord r = new AttendanceRecord();
        r.setDate(date.toString());
        r.setHours(minutes);
        r.setAmount(rate);
        r.setNote(wage);
        assertTrue(dm.saveDetail(r));
    }

    private static String money(double d) {
        return NumberFormatUtil.formatTwoDecimals(d);
    }

    /** runs posted and Rx work (it ends on the main looper) until the condition holds */
    private static void settle(Callable<Boolean> done) throws Exception {
        // idleFor also moves the looper's clock 20 ms per pass, so posted delays elapse, and the
        // 10 ms real sleep lets Rx worker threads progress.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
        }
        // A final check after the deadline, so a timeout fails with the message "timed out".
        assertTrue("timed out", done.call());
    }

    /**
     * The walk is depth-first, so the list follows layout order; a view that is not VISIBLE is
     * skipped along with its whole subtree, which is how collapsed rows drop out.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given string, whether or not
     * it is visible, and null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View page(int id) {
        return host.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * The label is the cycle's start and end with dots, the end being the day before the same day
     * next month, for example 2024.03.01-2024.03.31.
     */
    private String cycle(LocalDate start) {
        return start.toString().replace('-', '.') + "-" + start.plusMonths(1).minusDays(1).toString().replace('-', '.');
    }

    private void openTab() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before settle starts
        // polling them.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StatisticsFragment.Companion.create()).commitNow();
        settle(() -> text(R.id.tv_attendanceCycle).equals(cycle(FIRST)) && page(R.id.tv_month_income) != null
                && texts(page(R.id.rv_income)).contains("技工"));
    }

    private void clickCycle(int id) throws Exception {
        Thread.sleep(310); // the arrows drop a second tap within 300 ms
        host.findViewById(id).performClick();
    }

    /** draws the screen once (a frame: the pager's scroll moves on when drawn) */
    private Bitmap frame() {
        View root = host.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void screenshot(String name) throws Exception {
        Bitmap bitmap = frame();
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
    }

    @Test
    public void tabShowsTheCycleAndArrowsMoveOneCycle() throws Exception {
        openTab();
        List<String> titles = texts(page(R.id.magic_indicator));
        // The two page titles are read from the indicator in layout order.
        assertEquals("[本月收入, 本月工时]", titles.toString());

        // Right, then left twice: each tap moves the cycle exactly one month, ending one month
        // before the current cycle.
        clickCycle(R.id.iv_right);
        settle(() -> text(R.id.tv_attendanceCycle).equals(cycle(FIRST.plusMonths(1))));
        clickCycle(R.id.iv_left);
        settle(() -> text(R.id.tv_attendanceCycle).equals(cycle(FIRST)));
        clickCycle(R.id.iv_left);
        settle(() -> text(R.id.tv_attendanceCycle).equals(cycle(FIRST.minusMonths(1))));
    }

    @Test
    public void incomePageShowsPayPerWageTaxDeductionsAndNetThenTheNextCycle() throws Exception {
        openTab();
        double tax = (GROSS - 5000) * 0.03; // first bracket: 57
        double net = GROSS - tax;
        List<String> rows = texts(page(R.id.rv_income));
        // Each entry is checked only for presence, not position; the 扣款 total equals the tax
        // because every other deduction is zero.
        String[] expected = {"实际收入(元)", money(net), "工时收入", money(GROSS),
                "普工", "50.00元x30.00=1500.00", "技工", "120.00元x45.00=5400.00",
                "扣款", "-" + money(tax), "个税", "-" + money(tax), "迟到扣款", "-0.00",
                "业绩不佳扣款", "-0.00", "其他扣款", "-0.00"};
        for (String s : expected) {
            assertTrue(s + " in " + rows, rows.contains(s));
        }
        CustomCircleProgressBar ring = (CustomCircleProgressBar) page(R.id.round_view);
        // 6843 / 6900 × 100 = 99.17, truncated to 99.
        assertEquals((int) (net / GROSS * 100), ring.getProgress());
        screenshot("statistics_income");

        // the deductions group collapses and expands
        ((View) withText(page(R.id.rv_income), "扣款").getParent()).performClick();
        // When collapsed, the child rows are not visible, so texts stops returning them.
        settle(() -> !texts(page(R.id.rv_income)).contains("迟到扣款"));
        ((View) withText(page(R.id.rv_income), "扣款").getParent()).performClick();
        settle(() -> texts(page(R.id.rv_income)).contains("迟到扣款"));

        // next cycle: its own record, no tax
        clickCycle(R.id.iv_right);
        settle(() -> texts(page(R.id.rv_income)).contains("50.00元x8.00=400.00"));
        rows = texts(page(R.id.rv_income));
        // 8 h × 50 = 400 is below the 5000 threshold, so there is no tax, every deduction shows
        // -0.00 and the net equals the gross.
        assertEquals(money(400), text(R.id.tv_month_income));
        assertFalse(rows.contains("技工"));
        assertTrue(rows.contains("-0.00"));
        assertEquals(100, ring.getProgress());
    }

    @Test
    public void hoursPageListsTheDaysNewestFirstWithTotals() throws Exception {
        openTab();
        withText(page(R.id.magic_indicator), "本月工时").performClick();
        ViewPager pager = (ViewPager) page(R.id.view_pager);
        // 75 is 30 + 45 hours. Drawing a frame on each poll advances the pager's scroll, and a
        // scroll equal to its width means the second page is fully in view.
        settle(() -> page(R.id.tv_month_hours) != null && text(R.id.tv_month_hours).equals("75.00")
                && frame() != null && pager.getScrollX() == pager.getWidth());
        assertEquals(money(GROSS), text(R.id.tv_income));
        assertEquals(100, ((CustomCircleProgressBar) page(R.id.round_view_gongshi)).getProgress());
        List<String> rows = texts(page(R.id.rv_gongshi));
        // Newest first: day 6 comes first, then day 5, each showing 15 h × 120 = 1800.
        int at = rows.indexOf(FIRST.plusDays(5).toString());
        assertEquals(rows.subList(at, at + 6).toString(), "[" + FIRST.plusDays(5) + ", 15.00小时, ￥1800.00, "
                + FIRST.plusDays(4) + ", 15.00小时, ￥1800.00]");
        assertTrue(rows.indexOf(FIRST.plusDays(3).toString()) < rows.indexOf(FIRST.plusDays(2).toString()));
        // The first day's row is followed by its hours: 600 min, shown as 10.00 h.
        assertEquals("10.00小时", rows.get(rows.indexOf(FIRST.toString()) + 1));
        screenshot("statistics_hours");
    }

    @Test
    public void lateDeductionAndManualTaxChangeTheNet() throws Exception {
        openTab();
        // 迟到扣款 200: the automatic tax is worked out on income less it
        ((View) withText(page(R.id.rv_income), "迟到扣款").getParent()).performClick();
        // Tapping the row starts the editor, so the test builds that activity from the recorded
        // intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        OtherKouKuanActivity late = Robolectric.buildActivity(OtherKouKuanActivity.class, intent).setup().get();
        EditText amount = late.findViewById(R.id.et_account);
        // Blank input only triggers the toast, and the editor stays open.
        amount.setText(" ");
        withText(late.getWindow().getDecorView(), "确定").performClick();
        assertEquals("请输入迟到扣款金额", ShadowToast.getTextOfLatestToast());
        amount.setText("200");
        withText(late.getWindow().getDecorView(), "确定").performClick();
        settle(late::isFinishing);
        // (6900 − 200 − 5000) × 0.03 = 51, so the net is 6900 − 200 − 51 = 6649 and the deductions
        // total 251.
        double tax = (GROSS - 200 - 5000) * 0.03; // 51
        settle(() -> text(R.id.tv_month_income).equals(money(GROSS - 200 - tax)));
        assertTrue(texts(page(R.id.rv_income)).contains("-" + money(200 + tax)));

        // 个税 set by hand to 100
        ((View) withText(page(R.id.rv_income), "个税").getParent()).performClick();
        intent = shadowOf(host).getNextStartedActivity();
        GeShuiActivity geShui = Robolectric.buildActivity(GeShuiActivity.class, intent).setup().get();
        // The tax editor opens in automatic mode with the amount field hidden; the switch reveals
        // it.
        assertFalse(geShui.findViewById(R.id.rl_account).isShown()); // automatic on entry
        geShui.findViewById(R.id.iv_switch).performClick();
        assertTrue(geShui.findViewById(R.id.rl_account).isShown());
        withText(geShui.getWindow().getDecorView(), "确定").performClick();
        assertEquals("请输入个税金额", ShadowToast.getTextOfLatestToast());
        ((EditText) geShui.findViewById(R.id.et_account)).setText("100");
        withText(geShui.getWindow().getDecorView(), "确定").performClick();
        settle(geShui::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The manual tax replaces the automatic one: 6900 − 200 − 100 = 6600.
        settle(() -> text(R.id.tv_month_income).equals(money(GROSS - 200 - 100)));
    }

    @Test
    public void tabRerendersWhenWagesOrTheCycleStartChange() throws Exception {
        openTab();
        // a record lands, then a wage is added (the database posts 1118485): the page re-renders
        save(FIRST.plusDays(6), 60, 50, "普工");
        HourSalary wage = new HourSalary();
        wage.setHourSalaryName("新工价");
        wage.setHourSalary(60);
        assertTrue(dm.insertHourSalary(wage));
        settle(() -> texts(page(R.id.rv_income)).contains("50.00元x31.00=1550.00"));

        // the cycle now starts on day 15 (the database posts 1118483): the tab reloads its cycle
        assertNotNull(dm.updateCycleStart("15"));
        LocalDate fifteenth = LocalDate.now().withDayOfMonth(15);
        // Before the 15th, the current cycle began on the 15th of last month: today the 10th gives
        // last month's 15th, and today the 20th gives this month's.
        LocalDate start = LocalDate.now().getDayOfMonth() < 15 ? fifteenth.minusMonths(1) : fifteenth;
        settle(() -> text(R.id.tv_attendanceCycle).equals(cycle(start)));
    }
}
