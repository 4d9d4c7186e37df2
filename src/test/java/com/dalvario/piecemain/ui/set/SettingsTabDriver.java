package com.dalvario.piecemain.ui.set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvario.common.util.KeyValueStore;
import com.dalvario.xsgdb.service.AttendanceDataManager;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.ui.main.MainActivity;
import com.lannebex.xsgmain.util.CommentDialogPrefs;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Drives the settings tab as a user does: the main screen's third tab, its rows, the screens they open. */
public class SettingsTabDriver {

    /**
     * The activity is built and set up in the field initializer, which runs before the constructor
     * body, so the tab click there lands on a created and resumed screen.
     */
    public final ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
    public final SettingFragment tab;

    /**
     * A fresh database, key-value store, event bus and popup record (process singletons) before and
     * after each test, so no test sees another's (the main screen shows the daily popup once a day).
     */
    public static void freshApp() throws Exception {
        for (Object[] single : new Object[][]{{AttendanceDataManager.class, "instance"},
                {KeyValueStore.class, "instance"}, {EventBus.class, "defaultInstance"}, {CommentDialogPrefs.class, "prefs"}}) {
            // Fields are looked up by name, so renaming one of these statics fails here with
            // NoSuchFieldException; a null receiver is how a static field is set.
            Field f = ((Class<?>) single[0]).getDeclaredField((String) single[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs main-thread work (RxScheduler and the network answer there) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so work already done costs no waiting; the
        // loop gives up after 8 s.
        for (long end = System.currentTimeMillis() + 8000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last check decides the result, so a condition that turns true just as time runs out
        // still passes.
        assertTrue("timed out", condition.call());
    }

    /** The main screen, its settings tab tapped. */
    public SettingsTabDriver() throws InterruptedException {
        click(host.get().findViewById(R.id.llSettingTab));
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up only after the idle: a transaction not committed with commitNow runs on the
        // looper, so an earlier lookup could come back null.
        tab = (SettingFragment) host.get().getSupportFragmentManager().findFragmentByTag("SettingFragment");
    }

    /** The row of the given action code, scrolled to and laid out as on screen. */
    public View row(int action) {
        RecyclerView list = tab.getView().findViewById(R.id.srcSet);
        // Index i in getSetDataList is taken as adapter position i.
        for (int i = 0; i < tab.getSetDataList().size(); i++) {
            Integer a = tab.getSetDataList().get(i).getAction();
            // The null check keeps rows without an action from throwing when unboxed for the
            // comparison with the int.
            if (a != null && a == action) {
                list.scrollToPosition(i);
                // scrollToPosition only requests a layout; without this pass the holder below is
                // not bound and the lookup returns null.
                layOut(list);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + action);
    }

    /** Lays the list's window out, as the next frame would, so its rows show the latest data. */
    public static void layOut(View list) {
        View root = list.getRootView();
        // EXACTLY at the current size: the window keeps its size and only its children are
        // measured again.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    public String tip(int action) {
        return ((TextView) row(action).findViewById(R.id.tvTips)).getText().toString();
    }

    public void tap(int action) throws InterruptedException {
        click(row(action));
    }

    /** A user's tap: NoDoubleClickGuard drops a second tap on a screen within 300 ms. */
    public static void click(View view) throws InterruptedException {
        // 310 ms lies just past the 300 ms window, so back-to-back clicks are not dropped.
        Thread.sleep(310);
        // performClick returns false when the view has no click listener, so tapping a row that
        // does nothing fails here.
        assertTrue(view.performClick());
    }
}
