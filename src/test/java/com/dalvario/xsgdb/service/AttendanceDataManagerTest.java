/*
 * Exercises AttendanceDataManager directly on Robolectric's SQLite under a plain Application. It
 * covers cycles computed from a start day and month offset, day records saved, replaced and
 * deleted, totals and per-wage grouping within a cycle, monthly deduction rows, and hourly wages
 * with the events posted on insert. setUp points CommonApplication at the test application and
 * clears the singleton, so each test starts from a new manager instance. Records keep minutes in
 * the hours field and the rate in the amount field.
 */
package com.dalvario.xsgdb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvario.common.base.app.CommonApplication;
import com.dalvario.common.bean.Event;
import com.dalvario.xsgdb.bean.AttendanceCycle;
import com.dalvario.xsgdb.bean.AttendanceDeduction;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.bean.DeductionSummary;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.bean.IncomeBean;
import com.dalvario.xsgdb.bean.Shift;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AttendanceDataManager on real SQLite: a fresh database file per test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AttendanceDataManagerTest {
    private AttendanceDataManager dm;

    @Before
    public void setUp() throws Exception {
        // The application is set before the manager is rebuilt below.
        CommonApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Field f = AttendanceDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        dm = AttendanceDataManager.getInstance();
    }

    /**
     * The hours field takes minutes and the note takes the wage name, for example 480 and 20 mean
     * 8 h at 20.
     */
    private static AttendanceRecord record(String date, double minutes, double rate, String wage) {
        AttendanceRecord r = new AttendanceRecord();
        r.setDate(date);
        r.setHours(minutes);
        r.setAmount(rate);
        r.setNote(wage);
        return r;
    }

    private static AttendanceCycle cycle(String start, String end) {
        // Only the start and end dates vary; the id, start day and offset are fixed.
        return new AttendanceCycle(1L, "01", 0, start, end);
    }

    private static void assertCycle(LocalDate start, AttendanceCycle c) {
        assertEquals(start.toString(), c.getStartDate());
        // The end is the day before the same day next month, for example 2024-03-15 to 2024-04-14.
        assertEquals(start.plusMonths(1).minusDays(1).toString(), c.getEndDate());
    }

    @Test
    public void cycleFollowsStartDayAndMonthOffset() {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // empty table: the default cycle (day 01, this month) is stored
        assertCycle(first, dm.loadCycle(0));
        assertEquals("01", dm.getCycleStartDay());
        assertCycle(first.minusMonths(1), dm.loadCycle(-1));
        assertCycle(first.plusMonths(1), dm.loadCycle(1));

        assertEquals("15", dm.updateCycleStart("15"));
        assertEquals("15", dm.getCycleStartDay());
        // while day 15 is still ahead, the current cycle began last month
        int back = LocalDate.now().getDayOfMonth() < 15 ? 1 : 0;
        LocalDate fifteenth = LocalDate.now().withDayOfMonth(15);
        assertCycle(fifteenth.minusMonths(back), dm.loadCycle(0));
        assertCycle(fifteenth.minusMonths(back + 1), dm.loadCycle(-1));
        // Today the 10th gives back = 1, so offset 2 is next month's 15th; today the 20th gives
        // back = 0, so offset 2 is the 15th two months ahead.
        assertCycle(fifteenth.minusMonths(back - 2), dm.loadCycle(2));
    }

    @Test
    public void dayRecordSavedReadReplacedDeleted() {
        // 510 min is 8.5 h; the type and remark are set to check that they round-trip.
        AttendanceRecord r = record("2024-03-05", 510, 20, "普工");
        r.setType(2);
        r.setRemark("加班");
        assertTrue(dm.saveDetail(r));

        AttendanceRecord read = dm.loadDetailByDate("2024-03-05");
        assertEquals(r.getId(), read.getId());
        assertEquals(510, read.getHours(), 0);
        assertEquals(20, read.getAmount(), 0);
        assertEquals("普工", read.getNote());
        assertEquals("加班", read.getRemark());
        assertEquals(2, read.getType());
        assertEquals("白班", read.getName()); // from SHIFT

        read.setHours(600);
        // Saving the read record, which carries its id, replaces the row, so the range still holds
        // one record.
        assertTrue(dm.saveDetail(read));
        assertEquals(600, dm.loadDetailByDate("2024-03-05").getHours(), 0);
        assertEquals(1, dm.getDetailsBetween("2024-03-01", "2024-03-31").size());

        dm.deleteDetailsByDate("2024-03-05");
        AttendanceRecord none = dm.loadDetailByDate("2024-03-05");
        // A date with no record yields a placeholder rather than null: no id, amount -1 and the
        // name 班次.
        assertNull(none.getId());
        assertEquals(-1, none.getAmount(), 0);
        assertEquals("班次", none.getName());
        assertTrue(dm.getDetailsBetween("2024-03-01", "2024-03-31").isEmpty());
    }

    @Test
    public void totalsAndDailyListKeepToTheCycle() {
        dm.saveDetail(record("2024-03-14", 600, 30, "A")); // before the cycle
        dm.saveDetail(record("2024-03-15", 480, 20, "A"));
        dm.saveDetail(record("2024-03-20", 90, 30, "B"));
        dm.saveDetail(record("2024-04-14", 60, 20, "A"));
        dm.saveDetail(record("2024-04-15", 600, 30, "A")); // after the cycle
        // Saved and then deleted, so this record must not count toward any total below.
        dm.saveDetail(record("2024-03-22", 600, 30, "A"));
        dm.deleteDetailsByDate("2024-03-22");
        AttendanceCycle c = cycle("2024-03-15", "2024-04-14");

        // Inside the cycle: 8 h × 20 = 160, 1.5 h × 30 = 45 and 1 h × 20 = 20, giving 10.5 h and
        // 225.
        assertEquals(Arrays.asList("10.50", "225.00"), dm.getTotalHourAndSalary(c.getStartDate(), c.getEndDate()));
        List<DeductionSummary> days = dm.getDailySalaries(c);
        List<String> dates = new ArrayList<>();
        for (DeductionSummary d : days) dates.add(d.getDate());
        // Days come newest first, so index 1 is 03-20: 90 min = 1.5 h × 30 = 45.
        assertEquals(Arrays.asList("2024-04-14", "2024-03-20", "2024-03-15"), dates);
        assertEquals(1.5, days.get(1).getHour(), 1e-9);
        assertEquals(45, days.get(1).getSalary(), 1e-9);
        assertEquals(3, dm.getDetailsBetween(c.getStartDate(), c.getEndDate()).size());
    }

    @Test
    public void incomeGroupedByWage() {
        dm.saveDetail(record("2024-03-15", 480, 20, "A"));
        dm.saveDetail(record("2024-03-16", 120, 20, "A"));
        dm.saveDetail(record("2024-03-17", 90, 30, "B"));
        List<IncomeBean> beans = dm.getIncomeBeans(cycle("2024-03-15", "2024-04-14"));
        assertEquals(2, beans.size());
        // The grouping order is not fixed, so each group is picked by name. A: 480 + 120 min = 10
        // h × 20 = 200; B: 1.5 h × 30 = 45.
        IncomeBean a = "A".equals(beans.get(0).getDeduction_name()) ? beans.get(0) : beans.get(1);
        IncomeBean b = a == beans.get(0) ? beans.get(1) : beans.get(0);
        assertEquals(10, a.getHour(), 1e-9);
        assertEquals(20, a.getHour_salary(), 0);
        assertEquals(200, a.getDeduction_manual(), 1e-9);
        assertEquals(1.5, b.getHour(), 1e-9);
        assertEquals(45, b.getDeduction_manual(), 1e-9);
    }

    @Test
    public void monthDeductionsGeneratedAndUpdated() {
        AttendanceCycle march = cycle("2024-03-15", "2024-04-14");
        assertFalse(dm.hasAttendanceDeduction(march));
        List<Shift> kinds = dm.getDeductions(march);
        // An empty month still has four deduction kinds to generate from.
        assertEquals(4, kinds.size());
        List<AttendanceDeduction> made = dm.generateAttendanceDeductions(kinds, march);

        assertTrue(dm.hasAttendanceDeduction(march));
        assertFalse(dm.hasAttendanceDeduction(cycle("2024-04-15", "2024-05-14")));
        List<AttendanceDeduction> rows = dm.getAttendanceDeductions(march);
        assertEquals(4, rows.size());
        for (AttendanceDeduction d : rows) {
            // Every generated row takes its month from the cycle start, and the kind with id 10001
            // gets type 0 while the others get 1.
            assertEquals("2024-03", d.getMonth());
            assertEquals(d.getDeductionId() == 10001 ? 0 : 1, d.getDeductionType());
            assertEquals(0, d.getDeductionManual(), 0);
        }

        AttendanceDeduction late = made.get(1);
        late.setDeductionManual(50);
        assertTrue(dm.updateAttendanceDeduction(late));
        AttendanceDeduction tax = made.get(0);
        tax.setDeductionType(1);
        tax.setDeductionManual(12.5);
        // Replace accepts the type change as well as the amount, and the loop checks both edits by
        // id.
        assertTrue(dm.replaceAttendanceDeduction(tax));
        for (AttendanceDeduction d : dm.getAttendanceDeductions(march)) {
            if (d.getId().equals(late.getId())) assertEquals(50, d.getDeductionManual(), 0);
            if (d.getId().equals(tax.getId())) assertEquals(1, d.getDeductionType());
        }
    }

    private final List<Integer> codes = new ArrayList<>();

    /**
     * EventBus delivers on the posting thread by default, so codes is filled before
     * insertHourSalary returns.
     */
    @Subscribe
    public void onEvent(Event<?> e) {
        codes.add(e.getCode());
    }

    private static HourSalary wage(String name, double rate) {
        HourSalary h = new HourSalary();
        h.setHourSalaryName(name);
        h.setHourSalary(rate);
        return h;
    }

    @Test
    public void wagesAddedRenamedCountedSoftDeleted() {
        assertFalse(dm.hasHourSalary());
        EventBus.getDefault().register(this);
        try {
            assertTrue(dm.insertHourSalary(wage("普工", 20)));
            // The first wage posts two events; a wage added once one already exists posts only the
            // first of them.
            assertEquals(Arrays.asList(1118485, 1118497), codes);
            codes.clear();
            HourSalary night = wage("夜班", 25);
            assertTrue(dm.insertHourSalary(night));
            assertEquals(Arrays.asList(1118485), codes);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(dm.existsHourSalary("普工")); // a second "普工" is refused
        assertFalse(dm.existsHourSalary("组长"));
        assertEquals("夜班", dm.getLatestHourSalary().getHourSalaryName());

        HourSalary night = dm.getLatestHourSalary();
        assertFalse(dm.hasHourSalaryExcluding("夜班", "夜班")); // its own name may stay
        assertTrue(dm.hasHourSalaryExcluding("普工", "夜班")); // another's name is refused
        night.setHourSalaryName("晚班");
        assertTrue(dm.updateHourSalary(night));
        // The renamed wage was inserted later and is listed first.
        assertEquals("晚班", dm.getHourSalaries().get(0).getHourSalaryName());
        assertEquals(2, dm.countHourSalaries());

        // After the delete, the count drops to 1, the name no longer counts as existing and the
        // latest wage falls back to 普工.
        assertTrue(dm.deleteHourSalary(night));
        assertEquals(1, dm.countHourSalaries());
        assertFalse(dm.existsHourSalary("晚班"));
        assertEquals("普工", dm.getLatestHourSalary().getHourSalaryName());
        assertEquals(1, dm.getHourSalaries().size());
        assertTrue(dm.hasHourSalary());
    }
}
