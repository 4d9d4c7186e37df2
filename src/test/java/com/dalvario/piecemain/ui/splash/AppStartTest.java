/*
 * Drives the app's start in Robolectric against a local backend server that is started once for
 * the class. The main test resolves the launcher activity from the package manager, goes through
 * the permission dialog and the system request, and waits for the start-up report and the switch
 * to the main screen. It then checks which tab fragment is visible after each tab click. Other
 * tests cover the denial paths, the update dialog, a mandatory update's download and the
 * once-a-day home popup. The shared helpers feed permission answers back through the shadow
 * activity and pump the main looper until a condition holds or time runs out.
 */
package com.dalvario.piecemain.ui.splash;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvario.common.util.KeyValueStore;
import com.dalvario.piecemain.permission.PermissionDialog;
import com.lannebex.stubserver.BackendServer;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.bean.UpdateInfo;
import com.lannebex.xsgmain.track.Tracking;
import com.lannebex.xsgmain.ui.main.MainActivity;
import com.lannebex.xsgmain.ui.web.WebViewActivity;
import com.lannebex.xsgmain.util.CommentDialogPrefs;
import com.lannebex.xsgmain.widget.PromoDialog;
import com.lannebex.xsgmain.widget.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start as a user sees it (the README's start command runs this class): the manifest's
 * launcher activity, the permission dialog and request, the countdown, the main screen and its tabs,
 * with the backend stand-in answering; screenshots go to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Extra keys for the requested permission names and their results; answer reads the names from
     * the request and writes both back in the reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * One server serves every test in the class, and its state carries over between tests, so each
     * test that depends on the latest version sets it first.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherToMainScreenAndItsTabs() throws Exception {
        // the shipped data: the server has a newer version, so the update dialog shows over the home tab
        backend.setLatestVersion("1.1.0");
        Application app = RuntimeEnvironment.getApplication();
        // Restricting the launcher query to the app's own package makes the first match the app's
        // launcher and not another installed activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        // The launcher class is loaded by name, so the test follows whatever the manifest
        // declares; setup() runs the activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        screenshot(splash.getWindow().getDecorView(), "1_splash");

        // first launch: the dialog explains, its button asks the system, the user allows
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        screenshot(dialog.getWindow().getDecorView(), "2_permission_dialog");
        // The button makes the app request the permissions, which records a started-for-result
        // intent for answer to pick up.
        dialog.findViewById(R.id.tvNext).performClick();
        answer(splash, PERMISSION_GRANTED);

        // the start-up report reaches the backend; after the 2-second countdown the main screen opens
        ShadowActivity shadow = shadowOf(splash);
        // A one-element array lets the lambda keep the last started intent across polls.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll drains every started intent and keeps only those with a component, so an
            // implicit intent cannot replace the main-screen intent.
            for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
                started[0] = i.getComponent() != null ? i : started[0];
            }
            // Both conditions must hold, and the 6-second limit leaves room for the 2-second
            // countdown and the report request.
            return started[0] != null && !backend.reports().isEmpty();
        }, 6000);
        Intent next = started[0];
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(app.getDatabasePath("xsg.db").exists());

        // The main screen is built from the very intent the splash sent, so any extras it carries
        // reach the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(1500);
        // The first tag must be visible and the rest hidden or not yet added; the same pattern
        // repeats after each tab click.
        assertShown(main, "HOMEFRAGMENT", "StatisticsFragment", "SettingFragment");
        screenshot(main.getWindow().getDecorView(), "3_home");

        main.findViewById(R.id.llTjTab).performClick();
        idle(1500);
        assertShown(main, "StatisticsFragment", "HOMEFRAGMENT", "SettingFragment");
        screenshot(main.getWindow().getDecorView(), "4_statistics");

        main.findViewById(R.id.llSettingTab).performClick();
        idle(1500);
        assertShown(main, "SettingFragment", "HOMEFRAGMENT", "StatisticsFragment");
        screenshot(main.getWindow().getDecorView(), "5_settings");

        main.findViewById(R.id.llHomeTab).performClick();
        idle(500);
        assertShown(main, "HOMEFRAGMENT", "StatisticsFragment", "SettingFragment");
    }

    @Test
    public void laterLaunchAsksDirectlyDenialShowsTheDialogNeverAskOpensSettings() throws Exception {
        // Storing false under the first-run key makes the splash request the permissions at once,
        // without the explanatory dialog, which the next assertion checks.
        KeyValueStore.getInstance().putBoolean(Tracking.FirstClickKeys.HOLDER.getFirstRunKey(), false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        // denied while the system would still ask again: the dialog explains once more
        rationale(splash, true);
        // Denial while rationale is still true counts as a soft denial, so the dialog comes back.
        answer(splash, PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());

        // asked again and denied for good: the dialog's button leads to the app's settings page
        dialog.findViewById(R.id.tvNext).performClick();
        // With rationale false, the same denial reads as permanent, so the dialog's button now
        // opens the app's details settings and the splash finishes.
        rationale(splash, false);
        answer(splash, PERMISSION_DENIED);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNext).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        // 9.9.9 is above any version the app can report here, so the update dialog is expected
        // after the looper runs for 1.5 s.
        backend.setLatestVersion("9.9.9");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
    }

    @Test
    public void aMandatoryUpdateStaysWhileItsDownloadRuns() {
        backend.setLatestVersion("9.9.9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update info is built by hand so the mandatory flag and the download URL are under
        // the test's control, with the file served by the backend.
        UpdateInfo mandatory = new UpdateInfo();
        mandatory.isMandatory = true;
        mandatory.appVersion = "9.9.9";
        mandatory.downloadUrl = backend.baseUrl() + "/files/xsg-1.1.0.apk";
        UpdateDialog dialog = new UpdateDialog(main, mandatory);
        dialog.show();
        // External storage is set to mounted before the click, ahead of the download the click
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.tv_update).performClick();
        // The test polls until the app starts an activity, which here is the installer intent that
        // follows a finished download.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 6000);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        // A mandatory update must not let the dialog close while its download runs.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void homePopupShowsOnceADay() throws Exception {
        // CommentDialogPrefs holds the popup store of the first app in this JVM: start from this app's (none shown)
        Field store = CommentDialogPrefs.class.getDeclaredField("prefs");
        store.setAccessible(true);
        store.set(null, null);
        backend.setLatestVersion("1.0.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the popup waits its delay (1 s) and its picture
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromoDialog, 15000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // its picture opens the popup's page
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_content_img).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page's address travels in the "url" extra and points at the backend's help page.
        assertEquals(backend.baseUrl() + "/files/help.html", page.getStringExtra("url"));

        // Clearing the recorded dialogs means the next check sees only dialogs from the second
        // main screen.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // 2.5 s is longer than the popup's 1-second delay, so a second popup on the same day would
        // have appeared by now.
        idle(2500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromoDialog);
    }

    /** Whether the system would still explain (and ask for) both permissions. */
    private static void rationale(Activity activity, boolean show) {
        // The rationale flag is set for both permissions together, since the app asks for both at
        // once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, show);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, show);
    }

    /** The system's permission screen hands back its answer for both permissions. */
    private static void answer(Activity activity, int result) {
        // The test fails here if the app never issued a permission request.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(asked);
        String[] names = asked.intent.getStringArrayExtra(NAMES);
        // Every requested name gets the same result, for example two names and PERMISSION_DENIED
        // give {DENIED, DENIED}.
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        if (result == PERMISSION_GRANTED) {
            // On a grant, the permissions are also granted at the application level so that later
            // permission checks agree with the reply; a denial grants nothing.
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        }
        // The reply goes back against the original request intent, so the activity receives it as
        // the answer to that request.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        // Running the looper lets the work the permission callback posted finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShown(MainActivity main, String shown, String... hidden) {
        // The shown fragment must exist; hidden ones may be absent because a tab not yet opened
        // has no fragment added.
        assertTrue(shown, main.getSupportFragmentManager().findFragmentByTag(shown).isVisible());
        for (String tag : hidden) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
            assertTrue(tag, fragment == null || !fragment.isVisible());
        }
    }

    /** Runs the main looper while background work (database, network, timers) finishes. */
    private static void idle(long millis) {
        // The condition is never true, so the looper keeps running for the full span.
        waitFor(() -> false, millis);
    }

    private static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Each pass runs the main looper's queued tasks and then sleeps 20 ms of real time, which
        // lets background threads post their results back.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Timing out is silent; the final idle runs anything posted after the last check, and each
        // caller asserts on the outcome itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void screenshot(View root, String name) throws Exception {
        // The bitmap takes the view's laid-out size, so the view must already be laid out with a
        // non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the name gets a "start_" prefix, for
        // example "start_3_home.png".
        File out = new File("target/screenshots/start_" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect; the assertion fails
            // if encoding fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
