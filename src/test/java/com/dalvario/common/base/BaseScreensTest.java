/*
 * Robolectric tests that run the app's base activity, fragment and dialog classes through real
 * screens. One builds the about screen and checks its status bar colour and light-icon flag,
 * fitted content, version text, absence from EventBus and toolbar back behaviour. Another adds the
 * settings fragment, waits for its background load, then inserts a wage and waits for the row to
 * reload. Two tests use the small Page fragment to check lazy loading and view lookup after a
 * back-stack return. The last checks TipDialog's bottom layout and its confirm click.
 */
package com.dalvario.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.piecemain.ui.set.SettingFragment;
import com.dalvario.xsgdb.bean.HourSalary;
import com.dalvario.xsgdb.service.AttendanceDataManager;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.base.HeaderViewPagerFragment;
import com.lannebex.xsgmain.ui.about.AboutActivity;
import com.lannebex.xsgmain.widget.TipDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The bases as the screens use them: layout, status bar, EventBus wiring, bottom dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void activityGetsLayoutWhiteStatusBarAndNoEventBus() {
        // setup() drives the activity through create, start and resume, so the base class has laid
        // out the screen and set its status bar before the checks.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals(ContextCompat.getColor(about, R.color.common_white), about.getWindow().getStatusBarColor());
        // The light-status-bar flag is tested by mask, since other system UI flags may be set
        // alongside it.
        assertTrue((about.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        ViewGroup content = about.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the inflated layout root; fitsSystemWindows
        // on it keeps the content clear of the status bar.
        assertTrue(content.getChildAt(0).getFitsSystemWindows());
        assertTrue(((TextView) about.findViewById(R.id.tvVersionName)).getText().toString().startsWith("版本信息： v"));
        assertFalse(EventBus.getDefault().isRegistered(about));

        // the toolbar's back key closes the screen when no listener is set
        ((ViewGroup) about.findViewById(R.id.aboutToolbar)).getChildAt(0).performClick();
        // isFinishing turns true as soon as finish() is called, so no looper run is needed before
        // the check.
        assertTrue(about.isFinishing());
    }

    /** RxScheduler work ends on the main looper: run what it posts until the condition holds. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass runs what the main looper holds, then sleeps 10 ms to let the background
        // thread post more. After 5 s the loop stops, and the assert below fails if the condition
        // is still false.
        for (long end = System.currentTimeMillis() + 5000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    @Test
    public void registeredFragmentReactsToTheEventTheDatabasePosts() throws Exception {
        // The field is cleared before the fragment is added, so nothing in this test reaches the
        // manager before the reset.
        Field instance = AttendanceDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh database for this test's application
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SettingFragment setting = new SettingFragment();
        // commitNow runs the transaction at once, so the fragment's view exists and its
        // registration is done before the asserts below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, setting).commitNow();

        assertNotNull(setting.getView().findViewById(R.id.srcSet));
        assertNotNull(setting.biz);
        assertTrue(EventBus.getDefault().isRegistered(setting));
        assertEquals(ContextCompat.getColor(host, R.color.common_accent), host.getWindow().getStatusBarColor());
        // The row at index 1 is the one checked again after the wage is stored. Before any wage
        // exists, it reads 未设置 once the background load has posted its result.
        waitFor(() -> "未设置".equals(setting.getSetDataList().get(1).getTips()));

        // storing a wage posts event 1118485; the settings tab reloads its wage row
        AttendanceDataManager.getInstance().insertHourSalary(new HourSalary(null, "普工", 25.0, 0, 0));
        // The expected text carries the stored 25.0 with the per-hour unit. The wait is needed
        // because the reload also ends on the main looper.
        waitFor(() -> "25.0 元/小时".equals(setting.getSetDataList().get(1).getTips()));
    }

    /** HeaderViewPagerFragment has no page in the tree: one lazy and one eager page stand in. */
    public static class Page extends HeaderViewPagerFragment<BasePresenter<?, ?>> {
        /**
         * lazy decides what isLazyLoadEnabled returns; loads counts loadLazyData calls, so the
         * test can tell how often the base loaded.
         */
        boolean lazy;
        int loads;

        @Override protected View getRootView() {
            // A ScrollView with id android.R.id.list gives getViewById something to find and
            // getScrollableView a scrolling root.
            View root = new android.widget.ScrollView(getActivity());
            root.setId(android.R.id.list);
            return root;
        }
        @Override protected void initWidget(View root) { }
        @Override protected void initEvent() { }
        @Override protected boolean isLazyLoadEnabled() { return lazy; }
        @Override protected void loadLazyData() { loads++; }
        @Override public View getScrollableView() { return getView(); }
    }

    @Test
    public void lazyPageLoadsWhenShownEagerPageAtOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page lazy = new Page();
        lazy.lazy = true;
        Page eager = new Page();
        // With the hint false before the pages are added, only the eager page loads during the
        // commit.
        for (Page page : new Page[]{lazy, eager}) page.setUserVisibleHint(false); // as a ViewPager does
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, lazy).add(android.R.id.content, eager).commitNow();
        assertEquals(0, lazy.loads);
        assertEquals(1, eager.loads);
        lazy.setUserVisibleHint(true);
        // The second true hint must not load again: a lazy page loads once, so the count stays at
        // 1.
        lazy.setUserVisibleHint(true);
        assertEquals(1, lazy.loads);
        assertTrue(EventBus.getDefault().isRegistered(eager)); // the app's fragment base registers by default
    }

    @Test
    public void pageBackFromTheBackStackLooksUpItsNewView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The first view's list is kept; replacing the page and popping it back makes the fragment
        // build a new view.
        View old = page.getViewById(android.R.id.list);
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Page()).addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate();
        // assertSame then shows that getViewById searches the current view and does not return the
        // view found the first time.
        assertNotSame(old, page.getView());
        assertSame(page.getView(), page.getViewById(android.R.id.list));
    }

    @Test
    public void tipDialogShowsAtTheBottomWithTheLayoutsTextsAndReportsConfirm() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] confirmed = {0};
        // setTitle and setListener return the dialog, so the setup chains.
        TipDialog dialog = new TipDialog(host, "确定要删除吗?").setTitle("删除工时记录")
                .setListener(new TipDialog.OnTipClickListener() {
                    @Override public void onConfirm() { confirmed[0]++; }
                    @Override public void onCancel() { }
                });
        // setBottomStyle is applied before show, and the window attributes below reflect it:
        // bottom gravity and full width.
        dialog.setBottomStyle().show();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals("删除工时记录", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("确定要删除吗?", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // The confirm text comes from the layout, since the test sets only the title and content.
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());

        // One click must call onConfirm exactly once and dismiss the dialog.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
