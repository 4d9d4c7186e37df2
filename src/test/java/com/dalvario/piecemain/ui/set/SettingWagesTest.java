/*
 * Drives the hourly-wage and attendance-cycle rows of the settings tab under Robolectric. It
 * covers the tab's rows and tips, the add, list and edit screens for wages, and the cycle-start
 * wheel dialog. Wages are either inserted through AttendanceDataManager or typed into forms, and
 * each check reads what a screen shows after laying it out. SettingsTabDriver.freshApp runs before
 * and after every test, so the database starts empty. The server only answers the requests the
 * main screen makes, such as the version check.
 */
package com.dalvario.piecemain.ui.set;

import static com.dalvario.piecemain.ui.set.SettingsTabDriver.click;
import static com.dalvario.piecemain.ui.set.SettingsTabDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.common.widget.WheelView;
import com.dalvario.piecemain.ui.attendance.AttendanceSetActivity;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.service.AttendanceDataManager;
import com.lannebex.stubserver.BackendServer;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity;
import com.lannebex.xsgmain.ui.edithoursalary.ProductEditActivity;
import com.lannebex.xsgmain.ui.hoursalary.ProductSetActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The settings tab: the rows, the hourly wages (add, list, edit, delete) and the cycle. */
@RunWith(RobolectricTestRunner.class)
public class SettingWagesTest {

    /**
     * Started once for the class; no test reads from it directly.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    @After
    public void freshApp() throws Exception {
        SettingsTabDriver.freshApp();
    }

    /**
     * Builds a wage in memory only; callers store it through AttendanceDataManager.
     */
    private static HourSalary wage(String name, double price) {
        HourSalary wage = new HourSalary();
        wage.setHourSalaryName(name);
        wage.setHourSalary(price);
        return wage;
    }

    /** The activity the last tap started, started in turn. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The controller is returned, not the activity, so callers can read its intent or pause
        // and resume it.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * The list is laid out first so its children show current adapter data. Each visible row is
     * then read as "name price"; rows off screen are not counted.
     */
    private static List<String> listed(Activity wages) {
        RecyclerView list = wages.findViewById(R.id.rvList);
        SettingsTabDriver.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText());
        }
        return rows;
    }

    private static void fill(Activity form, String name, String price) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etPrice)).setText(price);
    }

    @Test
    public void rowsShowWageCycleAndVersionAndTheWageRowFollowsChanges() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        // With a fresh database, the wage row (1) and the cycle row (2) start unset. The version
        // tip on row 7 arrives with the server's answer.
        waitFor(() -> "未设置".equals(tab.tip(1)) && "未设置".equals(tab.tip(2)) && !tab.tip(7).isEmpty());
        // the version tip and the update dot sit on the check-update row, not on the feedback row
        assertEquals("当前版本1.0.0", tab.tip(7));
        assertEquals(View.VISIBLE, tab.row(7).findViewById(R.id.ivCircle).getVisibility());
        // The feedback row, code 6, carries no tip.
        assertEquals("", tab.tip(6));
        assertEquals("分享好友", ((TextView) tab.row(4).findViewById(R.id.tvName)).getText().toString());

        // A direct database insert still updates the tab's wage tip, with the price shown to one
        // decimal: 25 becomes 25.0 元/小时.
        AttendanceDataManager.getInstance().insertHourSalary(wage("白班", 25));
        waitFor(() -> "25.0 元/小时".equals(tab.tip(1)));
    }

    @Test
    public void wageRowOpensTheAddScreenWithoutAWageAndTheListWithOne() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        tab.tap(1);
        // With no wage stored, the wage row opens the add screen with IS_FROM_TYPE set to 1.
        ActivityController<ProductAddActivity> add = follow(tab.host.get(), ProductAddActivity.class);
        assertEquals(1, add.getIntent().getIntExtra("IS_FROM_TYPE", 0));

        AttendanceDataManager.getInstance().insertHourSalary(wage("白班", 25));
        AttendanceDataManager.getInstance().insertHourSalary(wage("夜班", 0));
        // With wages stored, the same row opens the list instead.
        tab.tap(1);
        ActivityController<ProductSetActivity> wages = follow(tab.host.get(), ProductSetActivity.class);
        waitFor(() -> listed(wages.get()).size() == 2);
        // The later insert is listed first, and a zero price shows as a dash rather than 0.0.
        assertEquals("[夜班 ——, 白班 25.0]", listed(wages.get()).toString());
    }

    @Test
    public void addedWageShowsInTheListAndOnTheRowAndItsNameCannotBeAddedAgain() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        tab.tap(1);
        ProductAddActivity add = follow(tab.host.get(), ProductAddActivity.class).get();
        View save = add.findViewById(R.id.tvSave);
        // An empty price leaves save disabled. A zero price enables save, but the value is
        // rejected with a toast.
        fill(add, "白班", "");
        assertFalse(save.isEnabled());
        fill(add, "白班", "0");
        click(save);
        assertEquals("请输入正确的小时工资", ShadowToast.getTextOfLatestToast());
        fill(add, "白班", "25.5");
        click(save);
        // Saving a valid wage opens the list and finishes the add screen.
        ActivityController<ProductSetActivity> wages = follow(add, ProductSetActivity.class);
        assertTrue(add.isFinishing());
        waitFor(() -> listed(wages.get()).size() == 1);
        assertEquals("[白班 25.5]", listed(wages.get()).toString());
        // The tab's wage tip follows the new wage: 25.5 becomes 25.5 元/小时.
        waitFor(() -> "25.5 元/小时".equals(tab.tip(1)));

        // the list's right button opens the add screen again
        ((ViewGroup) wages.get().findViewById(R.id.attendanceToolbar)).getChildAt(2).performClick();
        ProductAddActivity again = follow(wages.get(), ProductAddActivity.class).get();
        fill(again, "白班", "30");
        // Names are unique: saving 白班 again shows a toast, keeps the form open and leaves one
        // stored wage.
        click(again.findViewById(R.id.tvSave));
        waitFor(() -> "白班已经存在，请更换".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, AttendanceDataManager.getInstance().countHourSalaries());
    }

    @Test
    public void editAndDeleteShowInTheList() throws Exception {
        AttendanceDataManager.getInstance().insertHourSalary(wage("白班", 25));
        AttendanceDataManager.getInstance().insertHourSalary(wage("夜班", 30));
        // The list screen is built directly here, without going through the tab.
        ActivityController<ProductSetActivity> wages = Robolectric.buildActivity(ProductSetActivity.class).setup();
        waitFor(() -> listed(wages.get()).size() == 2);

        // rename 夜班 to 中班: 白班 is taken, 中班 is not
        wages.get().<RecyclerView>findViewById(R.id.rvList).getChildAt(0).performClick();
        ProductEditActivity edit = follow(wages.get(), ProductEditActivity.class).get();
        fill(edit, "白班", "32");
        // Renaming to a name another wage already has is rejected. A free name saves and returns
        // RESULT_OK.
        click(edit.findViewById(R.id.tvSave));
        waitFor(() -> "白班已经存在，请更换".equals(ShadowToast.getTextOfLatestToast()));
        fill(edit, "中班", "32");
        click(edit.findViewById(R.id.tvSave));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The list reloads on resume, so pausing and resuming it brings the edit into view.
        wages.pause().resume();
        waitFor(() -> listed(wages.get()).contains("中班 32.0"));
        assertEquals("[中班 32.0, 白班 25.0]", listed(wages.get()).toString());

        // delete 白班: the toolbar's "删除" (offered while two wages exist), then the tip dialog's confirm
        wages.get().<RecyclerView>findViewById(R.id.rvList).getChildAt(1).performClick();
        ProductEditActivity delete = follow(wages.get(), ProductEditActivity.class).get();
        TextView right = (TextView) ((ViewGroup) delete.findViewById(R.id.attendanceToolbar)).getChildAt(2);
        // The button's text and visibility are set after the screen loads its data, so the test
        // waits for both.
        waitFor(() -> "删除".contentEquals(right.getText()) && right.getVisibility() == View.VISIBLE);
        right.performClick();
        // Confirming in the tip dialog deletes the wage and finishes the edit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        wages.pause().resume();
        waitFor(() -> listed(wages.get()).size() == 1);
        assertEquals("[中班 32.0]", listed(wages.get()).toString());
    }

    @Test
    public void cycleStartChosenInTheDialogIsSavedAndShownOnTheRow() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        waitFor(() -> "未设置".equals(tab.tip(2)));
        tab.tap(2);
        AttendanceSetActivity cycle = follow(tab.host.get(), AttendanceSetActivity.class).get();
        TextView label = cycle.findViewById(R.id.tvAttendanceCycle);
        // With no cycle saved, the label starts at the 1st through month end, and save stays
        // disabled until a day is chosen.
        waitFor(() -> "1号-本月月底".contentEquals(label.getText()));
        assertFalse(cycle.findViewById(R.id.tvSave).isEnabled());

        click(cycle.findViewById(R.id.rlSelectAttandance));
        Dialog days = ShadowDialog.getLatestDialog();
        WheelView wheel = days.findViewById(R.id.wheelAttendcycle);
        // One wheel item is taken as 40 dp tall, so multiplying by the density gives one item's
        // height in pixels.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 500, 0));
        // A down at y 500 and an up four item heights higher, 50 ms later, turn the wheel four
        // items: from day 1 to day 5.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100, 500 - 4 * step, 0));
        click(days.findViewById(R.id.tvConfim));
        // Choosing day 5 makes the cycle run from the 5th to the 4th of next month and enables
        // save.
        assertEquals("5号-下月4号", label.getText().toString());
        assertTrue(cycle.findViewById(R.id.tvSave).isEnabled());

        click(cycle.findViewById(R.id.tvSave));
        waitFor(cycle::isFinishing);
        // The start day is stored as two digits, so 5 is saved as 05.
        assertEquals("05", AttendanceDataManager.getInstance().getCycleStartDay());
        // Pausing and resuming the main screen makes the tab reread the saved cycle for its tip.
        tab.host.pause().resume();
        waitFor(() -> "5号-下月4号".equals(tab.tip(2)));
    }
}
