/*
 * A lazily created singleton that keeps the greenDAO session and raw database handle from one
 * DaoManager, for use by attendance and salary screens. It keeps the attendance cycle, hourly pay
 * rates, daily work records in XSG_DETAIL and per-month deduction rows. Reads skip rows whose
 * deleted flag is set, and deletes only set that flag. Cycle dates are worked out in SQLite from
 * the stored start day and today's local date, and most summary queries take those bounds. Writes
 * that succeed post EventBus events so that listeners can refresh.
 */
package com.dalvario.xsgdb.service;

import android.database.Cursor;
import android.database.SQLException;

import com.dalvario.common.bean.Event;
import com.dalvario.common.bean.key.EventCode;
import com.dalvario.common.event.EventBusHelper;
import com.dalvario.common.util.DateUtil;
import com.dalvario.common.util.NumberFormatUtil;
import com.dalvario.common.util.StringUtil;
import com.dalvario.xsgdb.bean.AttendanceCycle;
import com.dalvario.xsgdb.bean.AttendanceDeduction;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.bean.Deduction;
import com.dalvario.xsgdb.bean.DeductionSummary;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.bean.IncomeBean;
import com.dalvario.xsgdb.bean.Shift;
import com.dalvario.xsgdb.database.DaoManager;
import com.dalvario.xsgdb.gen.AttendanceDeductionDao;
import com.dalvario.xsgdb.gen.DaoSession;
import com.dalvario.xsgdb.gen.DeductionDao;
import com.dalvario.xsgdb.gen.HourSalaryDao;
import com.dalvario.xsgdb.gen.ShiftDao;
import com.dalvario.xsgdb.gen.XsgDetailDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class AttendanceDataManager {

    /**
     * volatile makes the instance safe to read outside the lock in getInstance once another thread
     * has set it.
     */
    private volatile static AttendanceDataManager instance;
    private DaoSession daoSession;
    /**
     * Raw handle for the hand-written SQL; the DAO queries go through daoSession instead.
     */
    private final Database database;

    private AttendanceDataManager() {
        DaoManager daoManager = new DaoManager();
        this.daoSession = daoManager.daoSession;
        this.database = daoManager.database;
    }

    public static AttendanceDataManager getInstance() {
        // Double-checked locking: the second null check inside the lock stops two racing threads
        // from both building a DaoManager.
        if (instance == null) {
            synchronized (AttendanceDataManager.class) {
                if (instance == null) {
                    instance = new AttendanceDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the cycle offset months from the current one, so 0 is the current cycle and -1 the
     * one before. The dates are only set on the loaded entity and are not written back.
     */
    public AttendanceCycle loadCycle(int offset) {
        AttendanceCycle attendanceCycle = daoSession.getAttendanceCycleDao().queryBuilder().build().unique();

        // A missing row, or a start day of "0" or "00", counts as unconfigured. A default cycle
        // built from "01" and DateUtil's first and last day of this month is saved and returned
        // without running the SQL below.
        if (attendanceCycle == null || "0".equals(attendanceCycle.getAttendanceCycleStart()) || "00".equals(attendanceCycle.getAttendanceCycleStart())) {
            attendanceCycle = new AttendanceCycle(1L, "01", 1, DateUtil.firstDayOfMonth(), DateUtil.lastDayOfMonth());
            daoSession.getAttendanceCycleDao().insertOrReplaceInTx(attendanceCycle);
            return attendanceCycle;
        }
        // Offset in months for the cycle start. queryAdjustDay gives 1 while the configured start
        // day is still ahead of today, so with offset 0 the cycle starts last month. For
        // example, with start day 15 on the 10th, ajDay is -1 and the cycle runs from the 15th of
        // last month to the 14th of this month.
        int ajDay = offset - queryAdjustDay();
        String start;
        String end;

        // Tracing the cases: ajDay 0 gives "-0" and "+1", so the cycle runs from this month's
        // start day to the day before it next month. -1 gives "-1" and "-0", and 2 gives "2" and
        // "3". For -1 the end is written as "-0" and not as the computed 0.
        if (ajDay == 0) {
            start = "-0";
            end = "+1";
        } else {
            start = ajDay + "";
            if (start.equals("-1")) {
                end = "-0";
            } else {
                end = ajDay + 1 + "";
            }
        }

        // Cycle bounds: the configured start day of the current month, shifted by the month offsets
        String cycleSQL = "SELECT Date(" +
                "strftime('%Y',Date('now','localtime')) || '-' || " +
                "strftime('%m',Date('now','localtime')) || '-' || " +
                "(SELECT " +
                "attendance_cycle_start from attendance_cycle LIMIT 1),'" +
                start + " month') as date_from " +
                ",Date(" +
                "strftime('%Y',Date('now','localtime')) || '-' || " +
                "strftime('%m',Date('now','localtime')) || '-' || " +
                "(SELECT " +
                "attendance_cycle_start from attendance_cycle LIMIT 1),'" +
                end + " month','-1 day') as date_to ";
        Cursor cursor = null;
        try {
            // If SQLite cannot parse the joined date, Date() yields NULL, and the blank checks
            // below fall back to the calendar month.
            cursor = database.rawQuery(cycleSQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String startDate = cursor.getString(cursor.getColumnIndex("date_from"));
                String endDate = cursor.getString(cursor.getColumnIndex("date_to"));
                // Each bound falls back on its own, so one parsed date can be kept while the other
                // falls back.
                if (!StringUtil.isBlank(startDate)) {
                    attendanceCycle.setStartDate(startDate);
                } else {
                    attendanceCycle.setStartDate(DateUtil.firstDayOfMonth());
                }
                if (!StringUtil.isBlank(endDate)) {
                    attendanceCycle.setEndDate(endDate);
                } else {
                    attendanceCycle.setEndDate(DateUtil.lastDayOfMonth());
                }
            }
        } catch (Exception e) {
            // On any failure the stored start day is dropped for this call, and this default is
            // not saved, unlike the one made for the unconfigured case.
            attendanceCycle = new AttendanceCycle(1L, "01", 1, DateUtil.firstDayOfMonth(), DateUtil.lastDayOfMonth());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attendanceCycle;
    }


    // 1 when the configured cycle start day is still ahead of today, else 0
    protected int queryAdjustDay() {
        int result = 0;
        try {
            // SQLite turns the text day values into numbers. Start day 15 on the 10th gives 5 > 0,
            // so 1. Start day 05 on the 20th gives 0. On the start day itself the difference is 0,
            // so the cycle begins today. Any error leaves the result at 0.
            Cursor cursor = daoSession.getDatabase().rawQuery("SELECT CASE WHEN (SELECT attendance_cycle_start from attendance_cycle  LIMIT 1 )-strftime('%d',Date('now','localtime'))>0 THEN 1 ELSE 0 END AS Adjust_Day", null);
            cursor.moveToFirst();
            result = cursor.getInt(cursor.getColumnIndex("Adjust_Day"));
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    public List<HourSalary> getHourSalaries() {
        // Live rates only, highest Id first, so the most recently inserted rate comes first.
        List<HourSalary> data = daoSession.getHourSalaryDao().queryBuilder()
                .where(HourSalaryDao.Properties.Deleted.eq(0))
                .orderDesc(HourSalaryDao.Properties.Id)
                .build().list();
        // Callers always get a list they can iterate, even when nothing is found.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }


    public boolean hasHourSalary() {
        return daoSession.getHourSalaryDao().queryBuilder()
                .where(HourSalaryDao.Properties.Deleted.eq(0)).count() > 0;
    }


    public HourSalary getLatestHourSalary() {
        // Same ordering as getHourSalaries with limit 1: the live rate with the highest Id, or
        // null when none is live.
        HourSalary hourSalary = daoSession.getHourSalaryDao().queryBuilder()
                .where(HourSalaryDao.Properties.Deleted.eq(0))
                .orderDesc(HourSalaryDao.Properties.Id).limit(1).unique();
        return hourSalary;
    }

    public boolean insertHourSalary(HourSalary hourSalary) {
        boolean isOK = false;
        try {
            daoSession.insert(hourSalary);
            // isOK is set before the count and the posts, so a failure in those still reports
            // success.
            isOK = true;
            // This counts every row, soft-deleted ones included, so the FIRST event fires only
            // when this insert is the only row in the table.
            long count = daoSession.getHourSalaryDao().count();
            EventBusHelper.post(new Event(EventCode.REFRESH_HOURSALARY_ITEM));
            if (count == 1) {
                EventBusHelper.post(new Event(EventCode.FIRST_REFRESH_HOURSALARY_ITEM));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    public boolean existsHourSalary(String hourSalaryName) {
        // Only live rates count, so the name of a deleted rate can be used again.
        return daoSession.getHourSalaryDao().queryBuilder()
                .where(HourSalaryDao.Properties.HourSalaryName.eq(hourSalaryName),
                        HourSalaryDao.Properties.Deleted.eq(0)).count() > 0;
    }


    public boolean hasHourSalaryExcluding(String name, String excludeName) {
        // True only when a live rate carries name and name differs from excludeName. So passing
        // the same value for both always gives false.
        return daoSession.getHourSalaryDao().queryBuilder()
                .where(HourSalaryDao.Properties.HourSalaryName.eq(name),
                        HourSalaryDao.Properties.HourSalaryName.notEq(excludeName),
                        HourSalaryDao.Properties.Deleted.eq(0)).count() > 0;
    }


    public boolean updateHourSalary(HourSalary hourSalary) {
        boolean isOK = true;
        try {
            // Updates by primary key; false comes back only when greenDAO throws.
            daoSession.update(hourSalary);
        } catch (Exception e) {
            e.printStackTrace();
            isOK = false;
        }
        return isOK;
    }


    public boolean deleteHourSalary(HourSalary hourSalary) {
        boolean isOK = true;
        try {
            // The flag is set on the caller's object before the update, so the object stays marked
            // deleted even if the update fails.
            hourSalary.setDeleted(1);
            daoSession.update(hourSalary);
        } catch (Exception e) {
            isOK = false;
            e.printStackTrace();
            return isOK;
        }
        // The refresh event is sent only after a successful update, and a failure to post does not
        // change the result.
        try {
            EventBusHelper.post(new Event(EventCode.REFRESH_HOURSALARY_ITEM));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    public AttendanceRecord loadDetailByDate(String date) {
        // These defaults come back as they are when no live row matches the date. Amount -1.0,
        // type 0 and the default name tell the caller that nothing was found.
        AttendanceRecord result = new AttendanceRecord();
        result.setDate(date);
        result.setType(0);
        result.setAmount(-1.0);
        result.setName("班次");
        // LEFT JOIN keeps records whose shift_id matches no shift; shift_name is then null.
        String sql = "SELECT a.Id,a.date,a.minute,a.shift_id,a.remark,a.hour_salary,a.hour_salary_name,b.shift_name FROM XSG_DETAIL as a LEFT JOIN SHIFT as b ON a.shift_id=b.shift_id WHERE a.date=? AND a.deleted = 0";
        Cursor cursor = database.rawQuery(sql, new String[]{date});
        try {
            if (cursor != null) {
                // If several live rows share the date, each one overwrites the fields, so the last
                // row returned wins.
                while (cursor.moveToNext()) {
                    // The Id is copied so that saveDetail's insertOrReplace replaces this row and
                    // does not add another.
                    result.setId(cursor.getLong(cursor.getColumnIndex("Id")));
                    result.setAmount(cursor.getDouble(cursor.getColumnIndex("hour_salary")));
                    result.setNote(cursor.getString(cursor.getColumnIndex("hour_salary_name")));
                    result.setHours(cursor.getFloat(cursor.getColumnIndex("minute")));
                    result.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    result.setCount(0);
                    result.setType(cursor.getInt(cursor.getColumnIndex("shift_id")));
                    result.setName(cursor.getString(cursor.getColumnIndex("shift_name")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    public String getCycleStartDay() {
        // No ordering is given, so this takes the last row in the database's own return order, or
        // "01" when the table is empty.
        List<AttendanceCycle> list = daoSession.getAttendanceCycleDao().queryBuilder().list();
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1).getAttendanceCycleStart();
        }
        return "01";
    }


    public List<Deduction> getShifts() {
        // Rows with Type 0 are left out; all other types are returned.
        return daoSession.getShiftDao().queryBuilder().where(ShiftDao.Properties.Type.notEq(0)).list();
    }


    public String updateCycleStart(String startDay) {
        boolean isOK = true;
        // No WHERE clause, so every attendance_cycle row gets the new start day, and backup is
        // reset to 0.
        String sql = "UPDATE ATTENDANCE_CYCLE SET attendance_cycle_start =? , backup = 0";
        try {
            database.execSQL(sql, new String[]{startDay});
        } catch (SQLException e) {
            e.printStackTrace();
            isOK = false;
        }
        // The start day is returned and the refresh event posted only on success; a SQLException
        // yields null. Other exception types are not caught here.
        if (isOK) {
            EventBusHelper.post(new Event(EventCode.REFRESH_ATTENDANCECYCLE_DATA));
            return startDay;
        } else {
            return null;
        }
    }


    public boolean saveDetail(AttendanceRecord detail) {
        boolean isOK = false;
        try {
            // Status is reset to 0 on each save, and insertOrReplace overwrites any existing row
            // with the same key.
            detail.setStatus(0);
            daoSession.insertOrReplace(detail);
            isOK = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    public void deleteDetailsByDate(String date) {
        // Soft-deletes every record on that date, not a single one, and resets backup to 0 so the
        // change is marked again. Errors are only logged.
        String sql = "UPDATE XSG_DETAIL SET deleted =? , backup = 0 WHERE date =?";
        try {
            database.execSQL(sql, new String[]{"1", date});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public List<AttendanceRecord> getDetailsBetween(String start, String end) {
        // BETWEEN includes both ends and compares the dates as text, which orders correctly for
        // the "yyyy-MM-dd" form.
        List<AttendanceRecord> data = daoSession.getXsgDetailDao().queryBuilder()
                .where(XsgDetailDao.Properties.Deleted.eq(0), XsgDetailDao.Properties.Date.between(start, end)).list();
        return data != null ? data : new ArrayList<AttendanceRecord>();
    }


    public List<Shift> getDeductions(AttendanceCycle cycle) {
        // Only rows whose Backup value is 0 are returned.
        List<Shift> shifts = daoSession.getDeductionDao().queryBuilder()
                .where(DeductionDao.Properties.Backup.eq(0)).list();
        return shifts != null ? shifts : new ArrayList<Shift>();
    }


    public boolean hasAttendanceDeduction(AttendanceCycle cycle) {
        // Deductions are keyed by the month of the cycle's start date. A cycle that crosses into
        // the next month still uses its start month.
        long result = daoSession.getAttendanceDeductionDao().queryBuilder()
                .where(AttendanceDeductionDao.Properties.Month.eq(toYearMonth(cycle.getStartDate()))).count();
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }


    // "yyyy-MM-dd" -> "yyyy-MM", empty for anything else
    private String toYearMonth(String date) {
        if (!StringUtil.isBlank(date) && date.length() == 10) {
            return date.substring(0, 7);
        } else {
            return "";
        }
    }


    public List<AttendanceDeduction> generateAttendanceDeductions(List<Shift> shifts, AttendanceCycle cycle) {
        List<AttendanceDeduction> deductions = new ArrayList<>();
        // A null or empty list writes nothing and returns an empty list.
        if (shifts != null && shifts.size() > 0) {
            for (int i = 0; i < shifts.size(); i++) {
                AttendanceDeduction deduction = new AttendanceDeduction();
                deduction.setDeductionId(shifts.get(i).getShiftId());
                // Shift id 10001 gets deduction type 0, and every other id gets type 1.
                if (shifts.get(i).getShiftId() == 10001) {
                    deduction.setDeductionType(0);
                } else {
                    deduction.setDeductionType(1);
                }
                deduction.setDeductionName(shifts.get(i).getShiftName());

                // Month is set only when the start date yields "yyyy-MM"; otherwise it is left as
                // the new object had it.
                if (!StringUtil.isBlank(toYearMonth(cycle.getStartDate()))) {
                    deduction.setMonth(toYearMonth(cycle.getStartDate()));
                }
                // Each row is saved at once in its own transaction, so an exception part way
                // through keeps the rows already written.
                daoSession.getAttendanceDeductionDao().insertOrReplaceInTx(deduction);
                deductions.add(deduction);
            }
        }
        return deductions;
    }


    public List<AttendanceDeduction> getAttendanceDeductions(AttendanceCycle cycle) {
        // Uses the same month key as hasAttendanceDeduction; a malformed start date searches for
        // month "".
        return daoSession.getAttendanceDeductionDao().queryBuilder()
                .where(AttendanceDeductionDao.Properties.Month.eq(toYearMonth(cycle.getStartDate()))).list();
    }


    public List<String> getTotalHourAndSalary(String start, String end) {
        // Returns two strings, hours then salary, both with two decimals. Salary prices each row
        // at its own rate before summing. For example, 120 minutes at 20 and 60 minutes at 30 give
        // hour 180/60 = 3.00 and salary 2×20 + 1×30 = 70.00.
        String sql = "SELECT ROUND(SUM(a.minute)/60,2) as hour,ROUND(SUM(a.minute/60*a.hour_salary),2) as salary FROM XSG_DETAIL as a WHERE a.date BETWEEN ? AND ? AND a.deleted = 0";
        Cursor cursor = database.rawQuery(sql, new String[]{start, end});
        List<String> data = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                double hour = cursor.getDouble(cursor.getColumnIndex("hour"));
                data.add(NumberFormatUtil.formatTwoDecimals(hour));
                double salary = cursor.getDouble(cursor.getColumnIndex("salary"));
                data.add(NumberFormatUtil.formatTwoDecimals(salary));
            }
            cursor.close();
        }
        return data;
    }


    public int countHourSalaries() {
        // The long count is cast to int.
        return (int) daoSession.getHourSalaryDao().queryBuilder().where(HourSalaryDao.Properties.Deleted.eq(0)).count();
    }


    /**
     * Returns one summary per live record in the cycle, newest date first. The date goes into
     * date, the hours into hour and the pay into salary.
     */
    public List<DeductionSummary> getDailySalaries(AttendanceCycle cycle) {
        // Records are not grouped, so two records on one date give two summaries. Both cycle
        // bounds are included.
        String sql = "SELECT a.date, " +
                "a.minute/60 as hour, " +
                "a.minute/60*hour_salary as salary FROM " +
                "XSG_DETAIL as a WHERE " +
                "a.deleted = 0 AND " +
                "a.date BETWEEN  ? AND ? ORDER BY a.date DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{cycle.getStartDate(),
                cycle.getEndDate()});
        List<DeductionSummary> summaries = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DeductionSummary summary = new DeductionSummary();
                    summary.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    summary.setHour(cursor.getDouble(cursor.getColumnIndex("hour")));
                    summary.setSalary(cursor.getDouble(cursor.getColumnIndex("salary")));
                    summaries.add(summary);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return summaries;
    }


    public List<IncomeBean> getIncomeBeans(AttendanceCycle cycle) {
        // Groups by the pair of rate and rate name, so one rate saved under two names gives two
        // beans. Salary is the group's total hours times its rate. For example, 120 and 60 minutes
        // at rate 20 under one name give hour 3 and salary 60.
        String sql = "SELECT " +
                "sum(minute/60) as hour," +
                "a.hour_salary," +
                "a.hour_salary_name as name, " +
                "sum(minute/60)*a.hour_salary as salary " +
                "FROM " +
                "XSG_DETAIL as a " +
                "WHERE " +
                "a.deleted = 0 AND " +
                "a.date BETWEEN  ? AND ? " +
                " GROUP BY a.hour_salary,a.hour_salary_name";
        Cursor cursor = database.rawQuery(sql, new String[]{cycle.getStartDate(),
                cycle.getEndDate()});

        List<IncomeBean> beans = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    IncomeBean bean = new IncomeBean();
                    bean.setHour(cursor.getDouble(cursor.getColumnIndex("hour")));
                    bean.setDeduction_name(cursor.getString(cursor.getColumnIndex("name")));
                    bean.setHour_salary(cursor.getDouble(cursor.getColumnIndex("hour_salary")));
                    // The computed salary goes into the deduction_manual field, and the rate name
                    // into deduction_name.
                    bean.setDeduction_manual(cursor.getDouble(cursor.getColumnIndex("salary")));
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beans;
    }



    public boolean updateAttendanceDeduction(AttendanceDeduction attendanceDeduction) {
        boolean isOK = false;
        try {
            // Updates by key, and posts KOU_KUAN only after the update succeeds.
            daoSession.getAttendanceDeductionDao().update(attendanceDeduction);
            isOK = true;
            EventBusHelper.post(new Event(EventCode.KOU_KUAN));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }


    public boolean replaceAttendanceDeduction(AttendanceDeduction attendanceDeduction) {
        boolean isOK = false;
        try {
            // Runs the same update and posts the same event as updateAttendanceDeduction.
            daoSession.getAttendanceDeductionDao().update(attendanceDeduction);
            isOK = true;
            EventBusHelper.post(new Event(EventCode.KOU_KUAN));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

}
