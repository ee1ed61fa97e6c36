/*
 * Robolectric tests of the account side, driven through MainActivity against a local backend held
 * by the base class. Each test launches the app, lets the main looper and background work run,
 * then checks what the SDK stored in prefs, the login_info database and the memory cache. They
 * also check which requests reached the server and what the notifiers and tagged logs received.
 * listen records init and login notifier calls in heard in arrival order. The private helpers read
 * that state back: request bodies by path, account rows, game-side prefs and log messages.
 */
package com.lanrenia.unitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.google.gson.JsonParser;
import com.lanrenia.host.BackendServer;
import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.minigame.api.callback.AdModuleLoadState;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.constant.Constants;
import com.lanrenia.minigame.helper.CacheHelper;
import com.lanrenia.welfaresdk.SDK7477Exception;
import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.SPUtil;
import com.lanrenia.welfaresdk.api.YXSDK;
import com.lanrenia.welfaresdk.api.bean.LoginResult;
import com.lanrenia.welfaresdk.api.listener.LoginNotifier;
import com.lanrenia.welfaresdk.data.bean.GameServiceBean;
import com.lanrenia.welfaresdk.modules.account.login.AutoLoginDisplay;
import com.lanrenia.welfaresdk.modules.account.login.LoginDisplay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AccountTest extends AppTestBase {
    /**
     * Holds entries "init", "login <uid> <username>" or "failed" in the order heard; JUnit builds
     * a new instance per test, so it starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;

    @Before
    public void keepTheApplication() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initAppliesTheAssetsSavesTheKeysAndFetchesTheConfigs() {
        listen();
        // The server's interstitial cd is 45 only for this launch and is put back to 30 in
        // finally, so later tests see the usual value.
        server.interstitial.put("cd", 45);
        MainActivity activity;
        try {
            activity = launch();
            // Both the fetched interstitial config and the is_active flag arrive asynchronously,
            // so the test waits for both.
            waitFor(() -> CacheHelper.getInstance().getInterstitialConfig().cd == 45 && SPUtil.get("is_active", false));
        } finally {
            server.interstitial.put("cd", 30);
        }
        // The cached init params carry the values from assets: gid "1001", cpsKey "unity_google",
        // cpsAdType "max".
        InitParams params = (InitParams) CacheMemoryUtils.getInstance().get("SMG_PARAMS");
        assertEquals("1001", params.gid);
        assertEquals("unity_google", params.cpsKey);
        assertEquals("max", params.cpsAdType);
        assertEquals("1001", gameValue(Constants.MNG_GID));
        assertEquals("unity_google", gameValue(Constants.MNG_APPKEY));
        assertEquals("google", activity.getChannel());
        // Exactly one install request is expected on the first launch.
        assertEquals(1, count("/app/install"));
        assertEquals(2, CacheHelper.getInstance().getAppEventList().size());
        // Only the first entry is checked; a login entry may follow it.
        assertEquals("init", heard.get(0));
    }

    @Test
    public void initApplicationRefusesNullArgumentsAndOtherProcesses() throws Exception {
        dropSingletons();
        MiniGameAPI api = MiniGameAPI.getInstance();
        // The real process name is kept so it can be restored after faking a ":remote" process.
        String process = Application.getProcessName();
        // A null application and then null params are passed; both calls are expected to be
        // ignored.
        api.initApplication(null, new InitParams());
        api.initApplication(app, null);
        // Pretends to be a secondary process, where initialization is expected to be refused.
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        try {
            api.initApplication(app, new InitParams());
        } finally {
            ShadowApplication.setProcessName(process);
        }
        // Calls after the refused inits must do nothing: no ad module loading, no cached context
        // and no request sent.
        api.initAdModule(null);
        api.createRole("role-0");
        settle();
        assertEquals(AdModuleLoadState.NONE, api.getAdModuleLoadState());
        assertNull(CacheHelper.getInstance().getApplicationContext());
        assertEquals(Collections.emptyList(), paths());
    }

    @Test
    public void trialLoginStoresTheAccountAndTellsInitBeforeLogin() {
        listen();
        launch();
        String uid = SPUtil.get("UID");
        // Order matters: init must be heard before login, and the trial username is "guest"
        // followed by the uid.
        assertEquals(Arrays.asList("init", "login " + uid + " guest" + uid), heard);
        assertEquals("guest" + uid, SPUtil.get("USER_NAME"));
        assertTrue(SPUtil.get("AUTO_LOGIN", false));
        assertFalse(SPUtil.get("TOKEN").isEmpty());
        assertTrue(SPUtil.get("login_content").contains("\"uid\":\"" + uid + "\""));
        // Exactly one login_info row, in the uid|username form built by rows().
        assertEquals(Collections.singletonList(uid + "|guest" + uid), rows());
        // No Play services here: the ad id read fails and the login goes on without one.
        assertEquals("", field("/member/trial", "google_ad_id"));
    }

    @Test
    public void nextLaunchSendsNoSecondInstallKeepsTheMemberAndTheFirstInTime() throws Exception {
        launch();
        waitFor(() -> SPUtil.get("is_active", false));
        String uid = SPUtil.get("UID");
        // The first-in time recorded at first launch must still be the same after the relaunch.
        long firstIn = firstInTime();
        assertTrue(firstIn > 0);
        try (SQLiteDatabase db = openDb(SQLiteDatabase.OPEN_READWRITE)) {
            // Writes 'stale' into the stored username so the final check shows the relaunch
            // rewrites the row rather than keeping it or adding one.
            db.execSQL("UPDATE login_info SET username = 'stale'");
        }
        // Advances the main looper clock one minute before the relaunch.
        minutes(1);
        dropSingletons();
        ((MainApplication) app).onCreate();
        launch();
        // The relaunch makes a second trial login; the install count must stay at one.
        waitFor(() -> count("/member/trial") == 2);
        settle();
        assertEquals(1, count("/app/install"));
        assertEquals(uid, SPUtil.get("UID"));
        assertEquals(firstIn, firstInTime());
        // The account row is updated in place, not added again.
        assertEquals(Collections.singletonList(uid + "|guest" + uid), rows());
    }

    @Test
    public void serverErrorReachesTheLoginNotifierAndStillMarksTheInstall() throws Exception {
        listen();
        String url = System.getProperty("welfaresdk.server");
        int closed;
        // Binding port 0 gets a free loopback port; closing the socket leaves that port refusing
        // connections.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        System.setProperty("welfaresdk.server", url.replaceAll(":\\d+$", ":" + closed));
        try {
            // Built directly and kept in controller so the activity can be read after the wait.
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> heard.contains("failed") && SPUtil.get("is_active", false));
        } finally {
            System.setProperty("welfaresdk.server", url);
        }
        assertEquals(Arrays.asList("init", "failed"), heard);
        // No account was stored, so getAccountInfo reports "null|null".
        assertEquals("null|null", controller.get().getAccountInfo());
    }

    @Test
    public void loginOpensTheBoardThatFitsTheStoredTokenAndSwitchAccountLogsInAgain() {
        MainActivity activity = launch();
        YXSDK sdk = YXSDK.getInstance();
        // Logging out first keeps the two-second guard from dropping this login.
        MiniGameAPI.getInstance().Logout(null);
        sdk.login(activity);
        // With a token stored, login opens AutoLoginDisplay and isLogin is already set.
        Dialog auto = ShadowDialog.getLatestDialog();
        assertTrue(auto instanceof AutoLoginDisplay);
        assertTrue(SDKConfig.getInternal().isLogin);

        // switchAccount closes the auto-login dialog, opens LoginDisplay and clears isLogin; a new
        // login then completes in the background.
        sdk.switchAccount(activity);
        assertFalse(auto.isShowing());
        assertEquals(LoginDisplay.class, ShadowDialog.getLatestDialog().getClass());
        assertFalse(SDKConfig.getInternal().isLogin);
        waitFor(() -> SDKConfig.getInternal().isLogin);

        // Without a token, login opens LoginDisplay instead of the auto-login board.
        SPUtil.save("TOKEN", null);
        MiniGameAPI.getInstance().Logout(null);
        sdk.login(activity);
        assertEquals(LoginDisplay.class, ShadowDialog.getLatestDialog().getClass());
        // Its visitor login must land here, not in the next test's looper.
        waitFor(() -> SDKConfig.getInternal().isLogin);
    }

    @Test
    public void loginIsDroppedWithinTwoSecondsOnlyWhileLoggedIn() {
        MainActivity activity = launch();
        YXSDK sdk = YXSDK.getInstance();
        sdk.login(activity);
        // Two seconds pass, so the next login falls outside the window and shows one more dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        int shown = ShadowDialog.getShownDialogs().size();
        sdk.login(activity);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Called right after, while logged in, so it is dropped and no dialog is added.
        sdk.login(activity);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        MiniGameAPI.getInstance().Logout(null);
        // After logout a login within two seconds still shows a dialog: the guard applies only
        // while logged in.
        sdk.login(activity);
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitAsksAndLogsOutAndFinishesOnlyOnSure() {
        MainActivity activity = launch();
        YXSDK.getInstance().exit(activity);
        // Cancel keeps the activity running and logged in; sure below logs out and finishes it.
        clickLatestAlert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertTrue(SDKConfig.getInternal().isLogin);

        YXSDK.getInstance().exit(activity);
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertFalse(SDKConfig.getInternal().isLogin);
    }

    @Test
    public void onlineTimeIsReportedEveryMinuteFromLoginUntilLogout() {
        launch();
        // After one minute of looper time one online report is sent, with online_time "60".
        minutes(1);
        waitFor(() -> paths().contains("/stat/online"));
        assertEquals("60", field("/stat/online", "online_time"));

        List<String> told = new ArrayList<>();
        // The notifier given to Logout is never called here; the logout success appears in the
        // SDK7477Notifier log instead.
        MiniGameAPI.getInstance().Logout(() -> told.add("passed notifier"));
        assertFalse(SDKConfig.getInternal().isLogin);
        assertTrue(logs("SDK7477Notifier").contains("logout onSuccess() called"));
        // SDK.logout: the notifier passed in is used only on Huawei builds.
        assertEquals(Collections.emptyList(), told);
        // Two more minutes after logout bring no new report.
        minutes(2);
        settle();
        assertEquals(1, count("/stat/online"));

        // startTimeUpload restarts the minute reports and stopTimeUpload ends them, so the count
        // goes from 1 to 2 and stays at 2.
        MiniGameAPI.getInstance().startTimeUpload(app);
        minutes(1);
        waitFor(() -> count("/stat/online") == 2);
        MiniGameAPI.getInstance().stopTimeUpload();
        minutes(1);
        settle();
        assertEquals(2, count("/stat/online"));
    }

    @Test
    public void roleAndServerReportsReachTheServer() {
        MainActivity activity = launch();
        MiniGameAPI api = MiniGameAPI.getInstance();
        api.setOpenId("open-7");
        api.createRole("role-7");
        // createRole stores cp_identify in the game-side prefs at once, before any request
        // finishes.
        assertEquals("role-7", gameValue("cp_identify"));
        api.createGameRole(activity, "game-role-7");
        YXSDK.getInstance().withdrawalLog("12", "wx-7");
        YXSDK.getInstance().updateGameService("S1", "s-1", "Hero", "r-1");
        // The reports are sent in the background, so the test waits until all three paths have
        // arrived.
        waitFor(() -> paths().containsAll(Arrays.asList("/role/create", "/role/game", "/member/withdrawal")));
        assertEquals("role-7", field("/role/create", "cp_identify"));
        assertEquals("open-7", field("/role/create", "openid"));
        assertEquals("game-role-7", field("/role/game", "role_id"));
        assertEquals("12", field("/member/withdrawal", "game_cash"));
        assertEquals("wx-7", field("/member/withdrawal", "wxid"));
        // updateGameService keeps its four arguments in gameServiceBean, in the order server_name,
        // sid, role_name, role_id.
        GameServiceBean bean = SDKConfig.getInternal().gameServiceBean;
        assertEquals(Arrays.asList("S1", "s-1", "Hero", "r-1"), Arrays.asList(bean.server_name, bean.sid, bean.role_name, bean.role_id));
    }

    @Test
    public void mappedEventsReachTenjinOnlyWithStatusOneAndFirebaseAlways() {
        // Event 1 ("login") gets status 0 for this launch only and is restored to 1 in finally.
        server.appEvents.get(1).put("status", 0); // "login"
        MainActivity activity;
        try {
            activity = launch();
        } finally {
            server.appEvents.get(1).put("status", 1);
        }
        // Clears earlier logs so only the events reported below are counted.
        ShadowLog.clear();
        activity.reportEvent("account_login");
        MiniGameAPI.getInstance().onEvent("account_register");
        activity.reportEvent("level_up");
        // Tenjin receives only register, since login has status 0; Firebase receives login and
        // register in order; level_up reaches neither.
        assertEquals(Collections.singletonList("eventWithName: register"), logs("TenjinSDK"));
        List<String> firebase = logs("FirebaseAnalytics");
        assertEquals(2, firebase.size());
        assertTrue(firebase.get(0).startsWith("logEvent: login "));
        assertTrue(firebase.get(1).startsWith("logEvent: register "));
    }

    @Test
    public void assetsOverrideTheHostOnlyWithNonEmptyValues() throws Exception {
        dropSingletons();
        InitParams params = new InitParams();
        params.gid = "host-gid";
        params.cpsSubTag = "host-tag";
        // Non-empty asset values replace the host's: gid becomes "1001", cpsSubTag keeps the
        // host's "host-tag", and cpsAdType, unset by the host, comes from assets.
        MiniGameAPI.getInstance().initApplication(app, params);
        InitParams cached = (InitParams) CacheMemoryUtils.getInstance().get("SMG_PARAMS");
        assertEquals("1001", cached.gid);
        assertEquals("host-tag", cached.cpsSubTag);
        assertEquals("max", cached.cpsAdType);
    }

    /**
     * Must be called before launch, or the init notification is missed.
     */
    private void listen() {
        MiniGameAPI.getInstance().setInitNotifier(() -> heard.add("init"));
        MiniGameAPI.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(LoginResult result) {
                heard.add("login " + result.getUid() + " " + result.getUsername());
            }

            @Override
            public void onFailed(SDK7477Exception e) {
                heard.add("failed");
            }
        });
    }

    private String gameValue(String key) {
        // Reads the game-side prefs, not the SDK's own SPUtil.
        return com.lanrenia.minigame.utils.SPUtil.get(app, key);
    }

    private long firstInTime() {
        // Returns -1 when no first-in time was stored.
        return com.lanrenia.minigame.net.SPUtil.get(app, "FIRST_IN_TIME", -1L);
    }

    private static int count(String path) {
        // Counts recorded requests whose path matches exactly.
        return Collections.frequency(paths(), path);
    }

    private static void minutes(int count) {
        // Advances the main looper clock by the given minutes, running tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(count));
    }

    private static void clickLatestAlert(int which) {
        // Presses a button on the newest alert, idles the main looper so the click's work
        // completes, and checks the alert closed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A field of the last request body sent to the path. */
    private static String field(String path, String name) {
        String body = null;
        // Reads the shared request list under its lock and keeps the last match; with no match
        // body stays null and parsing fails.
        synchronized (server.requests) {
            for (BackendServer.Request request : server.requests) {
                if (request.path.equals(path)) {
                    body = request.body;
                }
            }
        }
        // getAsString turns a number such as 60 into "60", which is why callers compare strings.
        return JsonParser.parseString(body).getAsJsonObject().get(name).getAsString();
    }

    private SQLiteDatabase openDb(int flags) {
        // The SDK's login_info.db in the app's database directory.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("login_info.db").getPath(), null, flags);
    }

    /** The stored account rows as uid|username. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes both the cursor and the database.
        try (SQLiteDatabase db = openDb(SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT uid, username FROM login_info", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getString(1));
            }
        }
        return rows;
    }
}
