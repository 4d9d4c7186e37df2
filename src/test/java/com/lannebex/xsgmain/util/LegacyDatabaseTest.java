/*
 * Builds a version-1 xsg.db holding the old xs_work_detail table, then opens the app's databases
 * through DatabaseManager and checks the result through AttendanceDataManager and DBHelper.
 * oldDatabase clears three singletons by reflection so each test opens the database afresh against
 * the current Application. The rows are written with the old schema, then the version is set to 1
 * and the database closed before DatabaseManager opens it, which brings the file to version 2. One
 * test covers a clean migration; the other shows that a row that cannot be read leaves the old
 * rows in place.
 */
package com.lannebex.xsgmain.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalvario.common.base.app.CommonApplication;
import com.dalvario.xsgdb.bean.AttendanceRecord;
import com.dalvario.xsgdb.service.AttendanceDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LegacyDatabaseTest {

    /**
     * Nulls the static "instance" field so the next getInstance builds a new object instead of
     * reusing one bound to an earlier test's database.
     */
    private static void reset(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The hours are written into work_minute; after migration the tests expect minutes, for
     * example 8.5 becomes 510 and 4 becomes 240.
     */
    private static void row(SQLiteDatabase db, String date, double rate, double hours, String remark) {
        ContentValues v = new ContentValues();
        v.put("work_date", date);
        v.put("work_hour_salary", rate);
        v.put("work_minute", hours);
        v.put("work_remark", remark);
        db.insert("xs_work_detail", null, v);
    }

    /** A version-1 database as the old app left it, still open for its rows. */
    private static SQLiteDatabase oldDatabase(Application app) throws Exception {
        CommonApplication.getInstance().setApplication(app);
        reset(AttendanceDataManager.class);
        reset(DBHelper.class);
        reset(DatabaseManager.class);
        // Creates the databases directory, which may not exist before the first open.
        app.getDatabasePath("xsg.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("xsg.db"), null);
        old.execSQL("CREATE TABLE xs_work_detail(_id INTEGER PRIMARY KEY AUTOINCREMENT, work_date text,"
                + " work_hour_salary float, work_minute float, work_remark text, backup INTEGER)");
        return old;
    }

    @Test
    public void oldRowsMigrateOnOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = oldDatabase(app);
        row(old, "2024年03月05", 20, 8.5, "老记录");
        row(old, "2024年03月06", 25, 4, null);
        row(old, "坏日期", 30, 1, null);
        // Version 1 has to be stored and the file closed before DatabaseManager opens it;
        // afterwards the file reports version 2.
        old.setVersion(1);
        old.close();

        DatabaseManager.getInstance(app);

        AttendanceDataManager dm = AttendanceDataManager.getInstance();
        AttendanceRecord r = dm.loadDetailByDate("2024-03-05");
        assertEquals(510, r.getHours(), 1e-9);
        assertEquals(20, r.getAmount(), 0);
        assertEquals("老记录", r.getRemark());
        assertEquals(240, dm.loadDetailByDate("2024-03-06").getHours(), 1e-9);
        // Only the two dated rows fall in March; the "坏日期" row is not found by the date query.
        assertEquals(2, dm.getDetailsBetween("2024-03-01", "2024-03-31").size());
        // one wage: the newest dated row's rate
        assertEquals(1, dm.countHourSalaries());
        // The rate is 25, not 20, because 2024-03-06 is newer than 2024-03-05.
        assertEquals(25, dm.getLatestHourSalary().getHourSalary(), 0);
        SQLiteDatabase legacy = DBHelper.getInstance(app).getReadableDatabase();
        // After a full migration the old table is left empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(legacy, "xs_work_detail"));
        assertEquals(2, legacy.getVersion());
    }

    @Test
    public void aRowThatFailsToMigrateKeepsTheOldRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = oldDatabase(app);
        row(old, "2024年03月05", 20, 8.5, null);
        row(old, null, 20, 2, "没有日期");
        old.setVersion(1);
        old.close();

        DatabaseManager.getInstance(app);

        // The readable row is still migrated even though the null-date row is not.
        assertEquals(510, AttendanceDataManager.getInstance().loadDetailByDate("2024-03-05").getHours(), 1e-9);
        // the row that could not be read is not lost with the old table
        assertEquals(2, DatabaseUtils.queryNumEntries(DBHelper.getInstance(app).getReadableDatabase(), "xs_work_detail"));
    }
}
