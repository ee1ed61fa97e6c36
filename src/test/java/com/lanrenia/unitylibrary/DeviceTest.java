/*
 * Checks MainActivity's device, UI, download, event and lifecycle calls through what Robolectric
 * shadows and the backend record. Each test launches the activity through the base class, makes a
 * call and reads the result back from a shadow service, the Unity log or the requests the server
 * received. Some tests redirect the welfaresdk.server property or install packages in the shadow
 * package manager, and put the property back in a finally block. The helpers at the end find
 * views, install launchable packages, drain started activities and search request bodies.
 */
package com.lanrenia.unitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chuanqu.minigame.ApkDownloaderAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrenia.host.BackendServer;
import com.lanrenia.minigame.utils.ModuleUtil;
import com.lanrenia.welfaresdk.widget.ui.LogView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class DeviceTest extends AppTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void deviceQueriesAnswerFromTheDevice() throws Exception {
        // The ID must be set before the launch, as the trial login sends the derived device id in
        // its body.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MainActivity activity = launch();
        // The expected id is the MD5 of the ID as 32 upper-case hex digits, and %032X keeps any
        // leading zeros.
        String md5 = String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("a1b2c3".getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, activity.getDeviceId_2());
        assertEquals(md5, body("/member/trial", null).get("device_id").getAsString());
        assertEquals("google", activity.getChannel()); // the default of sdkinit.json
        // xxhdpi is density 3, so the configured 360 by 640 dp screen gives 1080 by 1920 pixels.
        assertEquals(1080, activity.getDeviceWidth(0));
        assertEquals(1920, activity.getDeviceHeight(0));
        assertTrue(activity.isMainThread());
        // supplyAsync runs on a pool thread, so the same call answers false there.
        assertFalse(CompletableFuture.supplyAsync(activity::isMainThread).get());
        // The account info is a guest name, a bar, then the same digits again, as the
        // back-reference \1 demands.
        assertTrue(activity.getAccountInfo().matches("guest(\\d+)\\|\\1"));
        com.lanrenia.minigame.utils.SPUtil.save(activity, "MNG_CHANNEL", "huawei");
        assertEquals("huawei", activity.getChannel()); // a saved channel wins
    }

    @Test
    public void uiCallsShowWhatUnityAsked() {
        MainActivity activity = launch();
        activity.vibrate(300);
        // The shadow vibrator records the duration of the last vibration.
        assertEquals(300, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds());

        assertTrue(activity.setClipboardData("copied text"));
        assertEquals("copied text", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        activity.showToast("toast text");
        assertEquals("toast text", ShadowToast.getTextOfLatestToast());

        String url = server.url() + "/page.html";
        activity.openWebView(url);
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        // The WebView sits somewhere inside the dialog's decor view, so find searches the whole
        // tree for it.
        assertEquals(url, shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        activity.dismissLoadingDialog(); // never shown: nothing to dismiss
        activity.showLoadingDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be a new dialog of its own, not the web one still on top.
        assertTrue(loading != web && loading.isShowing());
        activity.dismissLoadingDialog();
        assertFalse(loading.isShowing());
    }

    @Test
    public void openWechatLaunchesItOnlyWhenInstalled() {
        MainActivity activity = launch();
        // Draining the queue here leaves out what the launch itself started.
        started(); // what the start opened
        activity.openWechat();
        // Nothing provides the package yet, so openWechat starts no activity.
        assertEquals(List.of(), started());
        install("com.tencent.mm");
        activity.openWechat();
        assertEquals(List.of("com.tencent.mm"), started());
    }

    @Test
    public void eventsGoToUnityAndLogDotsToTheServer() {
        MainActivity activity = launch();
        activity.event("e42");
        assertEquals(Collections.singletonList("e42"), unity("postevent"));

        activity.logDot("dot_plain");
        activity.logDot("dot_params", "{\"level\":3}");
        // Both calls post in the background, so the test waits until each body has reached the
        // server.
        waitFor(() -> body("/stat/logdot", "dot_plain") != null && body("/stat/logdot", "dot_params") != null);
        // Each pair is the event name and its expected params; the plain call sends an empty
        // string.
        for (String[] dot : new String[][]{{"dot_plain", ""}, {"dot_params", "{\"level\":3}"}}) {
            JsonObject sent = body("/stat/logdot", dot[0]);
            assertEquals(dot[1], sent.get("params").getAsString());
            assertEquals("1.1.09", sent.get("version").getAsString());
            assertEquals("YOUR_GAME_ID", sent.get("gid").getAsString());
            assertEquals("YOUR_APP_KEY", sent.get("cps_key").getAsString());
        }
    }

    @Test
    public void downloadApkDownloadsTheUrlOrLaunchesTheInstalledApp() throws Exception {
        MainActivity activity = launch();
        // The launch creates the notification channel that the downloads use.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("filedownloader_channel"));

        activity.downloadApk("7", "game7", server.url() + "/apk/game7.apk", "com.example.game7");
        // The file path comes from the name argument, game7, not from the URL.
        File file = ApkDownloaderAPI.getInstance().getApkFile(activity, "game7");
        waitFor(file::exists);
        // The backend serves a body that begins with a fixed text followed by the file name, so
        // the first bytes show the right file was saved.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("stand-in apk game7.apk"));

        started();
        install("com.example.game8");
        String url = server.url() + "/apk/game8.apk";
        // The package is installed, so the call launches it and makes no download request for the
        // URL.
        activity.downloadApk("8", "game8", url, "com.example.game8");
        assertEquals(List.of("com.example.game8"), started());
        assertFalse(ApkDownloaderAPI.getInstance().isDownloading(url));
    }

    @Test
    public void miniGamesDownloadByTypeAndReportTheirState() {
        MainActivity activity = launch();
        String[] names = {"yidao", "shouyou", "luandou", "chiji"};
        for (int type = 1; type <= 4; type++) {
            // names holds the file for each type at index type - 1, so type 1 is yidao and type 4
            // is chiji.
            assertEquals(MiniGameHelper.STATE_NONE, activity.getDownloadState(type));
        }
        // The call without arguments downloads type 1, as the single yidao request shows.
        activity.downloadApk();
        waitFor(() -> activity.getDownloadState(1) == MiniGameHelper.STATE_DOWNLOADED);
        assertEquals(1, count("/apk/yidao.apk"));
        for (int type = 1; type <= 4; type++) {
            int t = type;
            activity.downloadApk(type);
            // Type 1 was already fetched once above, so a second request is expected for it; the
            // other types each get their first request.
            waitFor(() -> count("/apk/" + names[t - 1] + ".apk") == (t == 1 ? 2 : 1)
                    && activity.getDownloadState(t) == MiniGameHelper.STATE_DOWNLOADED);
        }

        // Types other than 1 to 4 neither download nor have a state.
        int requests = paths().size();
        activity.downloadApk(0);
        activity.downloadApk(5);
        settle();
        // An unchanged request count proves that types 0 and 5 made no request.
        assertEquals(requests, paths().size());
        assertEquals(MiniGameHelper.STATE_NONE, activity.getDownloadState(5));

        // An installed game counts as installed and is launched, not downloaded again.
        started();
        install("com.lanrenia.minigame.luandou");
        // An installed package outranks the downloaded file: type 3 reports STATE_INSTALLED.
        assertEquals(MiniGameHelper.STATE_INSTALLED, activity.getDownloadState(3));
        activity.downloadApk(3);
        assertEquals(List.of("com.lanrenia.minigame.luandou"), started());
        assertFalse(ApkDownloaderAPI.getInstance().isDownloading(server.url() + "/apk/luandou.apk"));
    }

    @Test
    public void aRunningDownloadIsDownloadingAndAFailedOneLeavesNothing() throws Exception {
        MainActivity activity = launch();
        String backend = System.getProperty("welfaresdk.server");
        // A local server that takes the connection and never answers; then it goes away.
        ServerSocket stall = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        try {
            // accept gives up after ten seconds, so the test fails instead of hanging if no
            // download connects.
            stall.setSoTimeout(10000);
            System.setProperty("welfaresdk.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + stall.getLocalPort());
            activity.downloadApk(2);
            Socket connection = stall.accept();
            // The server has accepted the connection but sent nothing, so the download is still
            // running.
            assertEquals(MiniGameHelper.STATE_DOWNLOADING, activity.getDownloadState(2));
            // Closing both sockets breaks the download, which must then fall back to STATE_NONE.
            stall.close();
            connection.close();
            waitFor(() -> activity.getDownloadState(2) == MiniGameHelper.STATE_NONE);
        } finally {
            // This close also covers an assertion failure above; a second close of a closed socket
            // does nothing.
            stall.close();
            System.setProperty("welfaresdk.server", backend);
        }
        // Type 2 saves under the name shouyou, and the failed download leaves no file behind.
        assertFalse(ApkDownloaderAPI.getInstance().getApkFile(activity, "shouyou").exists());
    }

    @Test
    public void theSplashIsSkippedOnTheFirstLaunchOnly() {
        launch();
        assertFalse(unity("postevent").contains("1003"));
        launch();
        // The log is not cleared between the two launches, so a single 1003 in all shows that only
        // the second launch sent it.
        assertEquals(Collections.singletonList("1003"), unity("postevent"));
    }

    @Test
    public void statusBarHeightIsZeroUntilTheNotchAnswerAndWithoutANotch() {
        // The activity is built directly instead of through launch(), so the height can be read
        // before the login wait runs the looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(0, activity.getStatusBarHeight());
        waitFor(() -> !"null|null".equals(activity.getAccountInfo()));
        assertTrue(ShadowLog.getLogsForTag("unity-android").stream()
                .anyMatch(item -> item.msg.contains("notchScreenInfo = [false]")));
        // The notch answer has been logged as false, and without a notch the height stays 0.
        assertEquals(0, activity.getStatusBarHeight());
    }

    @Test
    public void lifecycleReachesTheSdkLayers() {
        MainActivity activity = launch();
        // Debug is off here, so the decor view has no TextView child.
        assertNull(debugFloat(activity));
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        for (String call : new String[]{"onPause", "onResume"}) {
            // The message continues after the activity's text, so a prefix match is used.
            assertTrue(call, ShadowLog.getLogsForTag("MiniGameSDK").stream()
                    .anyMatch(item -> item.msg.startsWith(call + "() called with: activity = [" + activity)));
        }
        for (String call : new String[]{"onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, LogView.getLines().contains(call + "() called with: activity = [" + activity + "]"));
        }
        ViewGroup unityView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // After destroy the Unity player view has no children left.
        assertEquals(0, unityView.getChildCount());
    }

    @Test
    public void theDebugFloatShowsTheLogLinesWhenDebugIsOn() throws Exception {
        // These are static flags that outlive the test, so their values are saved and put back in
        // finally.
        boolean wasInit = ModuleUtil.isInit;
        boolean wasDebug = ModuleUtil.isDebug;
        try {
            ModuleUtil.isInit = true;
            ModuleUtil.isDebug = true;
            // Clearing the singletons first makes the new onCreate start the SDK again, this time
            // with debug on.
            dropSingletons();
            ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
            MainActivity activity = launch();
            TextView debugFloat = debugFloat(activity);
            assertEquals(View.VISIBLE, debugFloat.getVisibility());
            assertTrue(debugFloat.getText().toString().contains("onResume() called with: activity = [" + activity + "]"));
            controller.pause();
            // Pausing hides the float again.
            assertEquals(View.GONE, debugFloat.getVisibility());
        } finally {
            ModuleUtil.isInit = wasInit;
            ModuleUtil.isDebug = wasDebug;
        }
    }

    /** The debug float: a TextView put straight on the decor view. */
    private static TextView debugFloat(MainActivity activity) {
        // Only direct children of the decor view are checked; the first TextView found is taken.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Installs a package with a launcher activity. */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        var packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        // A MAIN and LAUNCHER filter on an activity of the package lets a query for the package's
        // launcher activity find one.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** The packages of the activities started since the last call. */
    private static List<String> started() {
        List<String> packages = new ArrayList<>();
        // Each call takes the next started intent off the queue, so the loop empties it and a
        // later call sees only newer starts.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An explicit intent names its package through the component, an implicit one through
            // setPackage.
            packages.add(intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
        }
        return packages;
    }

    /**
     * Counts requests whose path matches exactly, so query strings or other files do not count.
     */
    private static long count(String path) {
        return paths().stream().filter(path::equals).count();
    }

    /** The body of the last request to path (whose event is event, when given), or null. */
    private static JsonObject body(String path, String event) {
        JsonObject found = null;
        synchronized (server.requests) {
            for (BackendServer.Request request : server.requests) {
                if (request.path.equals(path)) {
                    JsonObject json = JsonParser.parseString(request.body).getAsJsonObject();
                    // When an event is given, a body without an event field would fail here; with
                    // a null event every body on the path matches, and a later one replaces an
                    // earlier one.
                    if (event == null || event.equals(json.get("event").getAsString())) {
                        found = json;
                    }
                }
            }
        }
        return found;
    }
}
