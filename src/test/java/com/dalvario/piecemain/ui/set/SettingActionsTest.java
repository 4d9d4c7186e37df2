/*
 * Drives the settings tab's action rows end to end under Robolectric against a local
 * BackendServer. Each test opens a fresh MainActivity through SettingsTabDriver, taps a row by its
 * action code, and checks the resulting dialog, toast, clipboard, started intent or web view. The
 * server starts once per class. Before and after each test the process singletons are cleared and
 * the server's latest version is set to 1.1.0, so the update row begins with a newer version on
 * offer. waitFor runs the main looper until asynchronous work, such as network answers, has
 * landed.
 */
package com.dalvario.piecemain.ui.set;

import static com.dalvario.piecemain.ui.set.SettingsTabDriver.click;
import static com.dalvario.piecemain.ui.set.SettingsTabDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.common.arouter.device.DeviceRouter;
import com.dalvario.common.widget.dsbridge.BaseWebView;
import com.lannebex.stubserver.BackendServer;
import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.bean.UpdateInfo;
import com.lannebex.xsgmain.ui.about.AboutActivity;
import com.lannebex.xsgmain.ui.feedback.FeedbackActivity;
import com.lannebex.xsgmain.ui.web.WebViewActivity;
import com.lannebex.xsgmain.widget.PromoDialog;
import com.lannebex.xsgmain.widget.ShareDialog;
import com.lannebex.xsgmain.widget.UpdateDialog;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The settings tab: share, help, QQ group, feedback, check update, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingActionsTest {

    /**
     * Shared by all tests, which read its baseUrl for expected links and its recorded feedbacks.
     */
    private static BackendServer server;
    /**
     * The application context, used here for the clipboard and the package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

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
        // A test that lowers the version, as the check-update test does, has it put back here
        // after it ends.
        server.setLatestVersion("1.1.0");
    }

    /**
     * Robolectric records a started activity but does not launch it. This helper waits for the
     * intent, checks its target class, and builds and sets up that activity with the same intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** WeChat's signing certificate as the SDK checks it (read from the SDK rather than copied). */
    private static String weChatCertificate() throws Exception {
        try (InputStream in = WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class")) {
            // Decoding as ISO-8859-1 maps each byte to one char, so the class file can be searched
            // as text. The first hex run with this prefix is taken, and the assertion fails the
            // test if the SDK holds none.
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            return m.group();
        }
    }

    @Test
    public void shareShowsServerInfoCopiesTheLinkAndSendsItToWeChat() throws Exception {
        // The expected share link is the server's base URL plus /files/share.html.
        String link = server.baseUrl() + "/files/share.html";
        SettingsTabDriver tab = new SettingsTabDriver();
        tab.tap(4);
        // Action code 4 is the share row. The dialog appears only after main-thread work runs, so
        // the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog share = ShadowDialog.getLatestDialog();
        // Tapping the link item copies the link, shows a toast and dismisses the dialog.
        click(share.findViewById(R.id.ll_link));
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // A package named com.tencent.mm whose signature is the certificate read from the SDK is
        // installed, so the SDK finds WeChat present.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        tab.tap(4);
        // The new dialog must differ from the first one, which stays the latest until the second
        // shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != share && ShadowDialog.getLatestDialog() instanceof ShareDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_friend));
        waitFor(() -> shadowOf(tab.host.get()).peekNextStartedActivity() != null);
        // The share is handed to WeChat as a started activity in its package, with the link and
        // title as extras.
        Intent toWeChat = shadowOf(tab.host.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(link, toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("小时工记工时", toWeChat.getStringExtra("_wxobject_title"));
    }

    @Test
    public void helpOpensTheServersPageWithItsBridge() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        // Action code 5 is help. It opens WebViewActivity on the server's help page.
        tab.tap(5);
        WebViewActivity web = follow(tab.host.get(), WebViewActivity.class);
        BaseWebView page = web.findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "/files/help.html", shadowOf(page).getLastLoadedUrl());

        // the page calls native methods through window._dsbridge: sync answers at once, async through its callback
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        // The method is made accessible because the bridge's class need not be public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // A sync call answers with code 0 and the echoed data, and an unknown method name answers
        // with code -1.
        assertEquals("{\"code\":0,\"data\":{\"a\":1}}", call.invoke(bridge, "echo.syn", "{\"data\":{\"a\":1}}"));
        assertEquals("{\"code\":-1}", call.invoke(bridge, "nothing", "{}"));
        // The _dscbstub value names the page's callback. The async answer comes back as JavaScript
        // that calls cb1 with the app version.
        call.invoke(bridge, "getAppVserion", "{\"_dscbstub\":\"cb1\"}");
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("cb1(\"1.0.0\")"));

        // a link the page can't show goes to the system, and the page stays
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertEquals(Uri.parse("weixin://dl/chat"), shadowOf(web).getNextStartedActivity().getData());
    }

    @Test
    public void joinQqGroupStartsQqWithTheServersKeyOrAsksForQq() throws Exception {
        // checkActivities makes startActivity fail for intents nothing resolves, so the first tap,
        // with no resolver present, ends in the install toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsTabDriver tab = new SettingsTabDriver();
        tab.tap(3);
        waitFor(() -> "请安装最新版本QQ".equals(ShadowToast.getTextOfLatestToast()));

        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "JumpActivity";
        // Only an intent with exactly this URI resolves. The group key inside it is the one the
        // server returns.
        Intent deepLink = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DxsgQunKey2019"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(deepLink, qq);
        tab.tap(3);
        waitFor(() -> shadowOf(tab.host.get()).peekNextStartedActivity() != null);
        // The second tap, now resolvable, starts the deep link, matched by its data URI.
        assertEquals(deepLink.getData(), shadowOf(tab.host.get()).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackNeedsElevenDigitsAndReachesTheServer() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        // Action code 6 is feedback.
        tab.tap(6);
        FeedbackActivity feedback = follow(tab.host.get(), FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.edContent)).setText("希望能导出工时表");
        // The counter shows the content length over a limit of 200: the 8 characters give 8/200.
        assertEquals("8/200", ((TextView) feedback.findViewById(R.id.tvCount)).getText().toString());
        ((EditText) feedback.findViewById(R.id.edPhone)).setText("1380013800");
        // Ten digits keep save disabled, and eleven enable it.
        assertFalse(feedback.findViewById(R.id.tvSave).isEnabled());
        ((EditText) feedback.findViewById(R.id.edPhone)).setText("13800138000");
        assertTrue(feedback.findViewById(R.id.tvSave).isEnabled());
        // Feedback from earlier tests stays on the shared server, so the new entry is read at this
        // index.
        int kept = server.feedbacks().size();
        click(feedback.findViewById(R.id.tvSave));
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望能导出工时表", server.feedbacks().get(kept).get("content"));
        assertEquals("13800138000", server.feedbacks().get(kept).get("mobile"));
    }

    @Test
    public void checkUpdateShowsTheNewerVersionDownloadsItAndAnErrorPageIsNoApk() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        // Waiting for the version tip on row 7 makes sure the server's version answer is in before
        // the tap.
        waitFor(() -> !tab.tip(7).isEmpty());
        tab.tap(7);
        // With the server at 1.1.0 and the app at 1.0.0, the tap shows UpdateDialog at once.
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本V1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("1. 记工更快捷\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        // With external storage mounted, the download is saved as download/xsg-1.1.0.apk and the
        // installer is started with the APK MIME type.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.tv_update).performClick();
        waitFor(() -> shadowOf(tab.host.get()).peekNextStartedActivity() != null);
        Intent install = shadowOf(tab.host.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(172, new File(Environment.getExternalStorageDirectory(), "download/xsg-1.1.0.apk").length());

        // an HTTP error page is not saved as the APK and handed to the installer
        UpdateInfo missing = new UpdateInfo();
        // The server has no APK at this path, so the download ends in an HTTP error.
        missing.downloadUrl = server.baseUrl() + "/files/xsg-9.9.apk";
        UpdateDialog broken = new UpdateDialog(tab.host.get(), missing);
        broken.show();
        // Toasts are counted before the click so that the wait can see exactly two new ones.
        int toasts = ShadowToast.shownToastCount();
        broken.findViewById(R.id.tv_update).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2); // "下载中", then the end of the download
        // No installer intent is started for the failed download.
        assertNull(shadowOf(tab.host.get()).peekNextStartedActivity());

        // With the server's latest version equal to the app's, a new main screen finds no update.
        server.setLatestVersion("1.0.0");
        SettingsTabDriver upToDate = new SettingsTabDriver();
        // up to date, the main screen shows its daily popup (once a day) instead of the update dialog
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromoDialog && !upToDate.tip(7).isEmpty());
        upToDate.tap(7);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // The update dot on the row is hidden when no newer version exists.
        assertEquals(View.GONE, upToDate.row(7).findViewById(R.id.ivCircle).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndTheLogoTheChannel() throws Exception {
        SettingsTabDriver tab = new SettingsTabDriver();
        // Action code 8 opens AboutActivity, which shows the version name.
        tab.tap(8);
        AboutActivity about = follow(tab.host.get(), AboutActivity.class);
        assertEquals("版本信息： v1.0.0", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
        // Tapping the logo shows the install channel in a toast, the same channel DeviceRouter
        // reports.
        about.findViewById(R.id.tvLogo).performClick();
        assertEquals(DeviceRouter.getChannel(), ShadowToast.getTextOfLatestToast());
    }
}
