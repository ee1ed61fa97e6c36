/*
 * Drives MainActivity's ad calls end to end under Robolectric and checks the results in three
 * places: the messages logged for Unity, the counters in shared preferences, and the statistics
 * requests the backend server receives. Each test launches the activity and calls showAd,
 * preloadAd or closeAd with an ad type number. It then runs the main looper with waitFor or settle
 * before asserting. Interstitial settings come from the shared server, so they are written into
 * server.interstitial before a launch and read back from the cache once init has fetched them.
 */
package com.lanrenia.unitylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.gson.JsonParser;
import com.lanrenia.host.BackendServer;
import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.channel.applovinmax.MaxAdApi;
import com.lanrenia.minigame.channel.applovinmax.ads.MaxInterstitialAd;
import com.lanrenia.minigame.channel.applovinmax.ads.MaxRewardAd;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.data.bean.InterstitialConfig;
import com.lanrenia.minigame.helper.CacheHelper;
import com.lanrenia.minigame.module.ad.AdLoadState;
import com.lanrenia.minigame.net.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class AdsTest extends AppTestBase {

    /**
     * The server is static and outlives each test, so every test starts from these interstitial
     * values and not from the ones an earlier test left behind.
     */
    @Before
    public void defaultSettings() throws Exception {
        setInterstitial(30, 30, 100);
        server.interstitial.put("force_interval", 30);
    }

    @Test
    public void rewardedShowAfterPreloadRewardsClosesCountsAndPreloadsAgain() {
        MainActivity activity = launch();
        activity.preloadAd(4);
        waitFor(() -> rewardState() == AdLoadState.READY);
        activity.showAd(4);
        // Each show answers getAdstate, and the part after the underscore is the ad type passed to
        // showAd, here 4.
        waitFor(() -> unity("getAdstate").size() >= 2);
        // A further "0_4" may follow: the second preload after the close meets a loading ad.
        assertEquals(List.of("1_4", "0_4"), unity("getAdstate").subList(0, 2));
        waitFor(() -> rewardState() == AdLoadState.READY);
        // The reward counter lives in preferences; one finished show takes it from 0 to 1.
        assertEquals(1, SPUtil.get(activity, "REWARD_AD_SHOW_TIME", 0));
        // The event name is a12 followed by the show count in three digits, so count 1 gives
        // a12001.
        waitFor(() -> events().contains("a12001"));
    }

    @Test
    public void rewardedShowBeforeLoadWaitsWithTheDialogAndPlaysOnLoad() {
        MainActivity activity = launch();
        // Seeding the counter at 9 lets the next show reach 10, the value the assertions below
        // check.
        SPUtil.save(activity, "REWARD_AD_SHOW_TIME", 9);
        // No preload has run yet, so the show has no ad and must wait: a dialog is up and Unity
        // has had no answer.
        activity.showAd(4);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(unity("getAdstate").isEmpty());
        // The preload that lands now plays the waiting show, which closes the dialog.
        activity.preloadAd(4);
        waitFor(() -> unity("getAdstate").size() >= 2);
        assertEquals(List.of("1_4", "0_4"), unity("getAdstate").subList(0, 2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The count goes on from prefs; 10 is a milestone, sent with three digits.
        assertEquals(10, SPUtil.get(activity, "REWARD_AD_SHOW_TIME", 0));
        waitFor(() -> events().contains("a12010"));
    }

    @Test
    public void rewardedRequestWaitingOnALoadEndsWithItsError() {
        MainActivity activity = launch();
        // The show waits on the preload. Closing the rewarded ad before that load lands ends the
        // waiting request with a single answer, and the load that lands afterwards is not played.
        activity.showAd(4);
        activity.preloadAd(4);
        MaxAdApi.getInstance().closeAd(AdCallback.REWARDAD);
        settle();
        assertEquals("the load that lands after is not shown", List.of("0_4"), unity("getAdstate"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialShownAnswersOnCloseAndCounts() {
        // first 0, cd 0 and pro 100 clear every gate, so the first showAd(2) already plays and
        // counts.
        MainActivity activity = launchWithInterstitial(0, 0, 100);
        activity.showAd(2);
        waitFor(() -> !unity("getAdstate").isEmpty());
        assertEquals("1_2", unity("getAdstate").get(0));
        assertEquals(1, SPUtil.get(activity, "INTERSTITIAL_SHOW_TIME", 0));
        waitFor(() -> events().contains("a11001"));
    }

    @Test
    public void interstitialOutsideTheRateAnswersWithoutCounting() {
        // pro -1 still gets Unity an answer, but no show is counted and no a11 event is sent.
        MainActivity activity = launchWithInterstitial(0, 0, -1);
        activity.showAd(2);
        settle();
        assertEquals("1_2", unity("getAdstate").get(0));
        assertEquals(0, SPUtil.get(activity, "INTERSTITIAL_SHOW_TIME", 0));
        assertFalse(events().stream().anyMatch(e -> e.startsWith("a11")));
    }

    @Test
    public void interstitialWaitsForTheFirstWindowAndTheCooldown() {
        // The windows are measured in wall time against stored timestamps, so the test moves those.
        MainActivity activity = launchWithInterstitial(30, 30, 100);
        // FIRST_IN_TIME is recent after launch, so with first at 30 the show is held back and the
        // counter stays at 0.
        activity.showAd(2);
        settle();
        assertEquals("first window", 0, SPUtil.get(activity, "INTERSTITIAL_SHOW_TIME", 0));
        // Moving the stored timestamp 31000 ms back puts it past the 30 second window, so this
        // show plays and counts 1.
        SPUtil.save(activity, "FIRST_IN_TIME", System.currentTimeMillis() - 31000);
        activity.showAd(2);
        waitFor(() -> SPUtil.get(activity, "INTERSTITIAL_SHOW_TIME", 0) == 1);
        settle();
        // Right after that show, INTERSTITIAL_CLOSE_TIME is recent and cd is 30, so this show is
        // held back and the count stays at 1.
        activity.showAd(2);
        settle();
        assertEquals("cooldown", 1, SPUtil.get(activity, "INTERSTITIAL_SHOW_TIME", 0));
        // Aging the close time by 31000 ms passes the cooldown, so the next show counts 2 and
        // sends a11002.
        SPUtil.save(activity, "INTERSTITIAL_CLOSE_TIME", System.currentTimeMillis() - 31000);
        activity.showAd(2);
        waitFor(() -> SPUtil.get(activity, "INTERSTITIAL_SHOW_TIME", 0) == 2);
        waitFor(() -> events().contains("a11002"));
    }

    @Test
    public void otherKindsShowOnMaxAndTheContainersFollowMainActivity() throws Exception {
        MainActivity first = launch();
        // The containers are private fields, read through reflection so the test can watch their
        // children and visibility.
        FrameLayout banner = (FrameLayout) field(first, "mBannerContainer");
        FrameLayout flow = (FrameLayout) field(first, "mFlowContainer");
        // On the first launch the player view has two children. On the second launch below it has
        // three, the extra one coming with the splash.
        assertEquals("no splash on the first launch", 2, player(first).getChildCount());

        // Type 1 uses the banner container, which turns visible once the preload is done and gets
        // a MaxAdView when shown.
        first.preloadAd(1);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        first.showAd(1);
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);
        // closeAd empties the container and hides it again.
        first.closeAd(1);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());

        first.showAd(0);
        waitFor(() -> flow.getChildAt(0) instanceof MaxAdView);
        first.closeAd(0);
        assertEquals(View.GONE, flow.getVisibility());

        // Type 3 finishes as a full video closed through MAX, with nothing logged under EmptyAd.
        first.showAd(3);
        waitFor(() -> logged("unity-android", "onAdClose() called with: adSource = [max], adType = [fullVideo]"));
        assertTrue(ShadowLog.getLogsForTag("EmptyAd").isEmpty());

        // A second launch is no longer the first, so the splash path runs: Unity gets event 1003
        // and MaxAdApi logs a splash close.
        MainActivity second = launch();
        assertEquals(List.of("1003"), unity("postevent"));
        assertTrue(logged("MaxAdApi", "onAdClose() called with: adSource = [max], adType = [splash]"));
        assertEquals(3, player(second).getChildCount());
        // After loadSplash, a view added to the splash container by hand is removed again, which
        // the wait below observes.
        second.loadSplash();
        FrameLayout splash = (FrameLayout) field(second, "splashContainer");
        splash.addView(new View(second));
        waitFor(() -> splash.getChildCount() == 0);
    }

    @Test
    public void adLoadStateFollowsTheRewardedLoader() {
        MainActivity activity = launch();
        assertEquals(AdLoadState.NONE, rewardState());
        activity.preloadAd(4);
        // No looper run happens between preloadAd and this check, so the state is already LOADING
        // when preloadAd returns.
        assertEquals(AdLoadState.LOADING, rewardState());
        waitFor(() -> rewardState() == AdLoadState.READY);
    }

    @Test
    public void intervalConfigComesFromTheServerElseFromTheCache() throws Exception {
        // The first launch fetches 45 from the server and caches it.
        server.interstitial.put("force_interval", 45);
        launch();
        assertEquals(45, interval());
        int closedPort;
        // Binding to port 0 picks a free port. Closing the socket at once leaves an address where
        // nothing listens, so any fetch from it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        server.interstitial.put("force_interval", 60);
        // With the server unreachable, the new value 60 cannot arrive, and getIntervalConfig
        // answers with the cached 45.
        System.setProperty("welfaresdk.server", "http://127.0.0.1:" + closedPort);
        try {
            assertEquals(45, interval());
        } finally {
            // Later tests read this property to reach the backend, so it is put back even when the
            // assertion fails.
            System.setProperty("welfaresdk.server", server.url());
        }
    }

    @Test
    public void loadersAnswerShowFailedWhileLoadingAndCloseWithCodeZero() {
        // Both shows below come while their own preload is still loading, and each is answered at
        // once with a 0 message for its type.
        MainActivity activity = launchWithInterstitial(0, 0, 100);
        activity.preloadAd(2);
        activity.showAd(2);
        activity.preloadAd(4);
        MiniGameAPI.getInstance().showRewardedAd(activity, new CommonAdParams(), activity);
        assertEquals(List.of("0_2", "0_4"), unity("getAdstate"));
        waitFor(() -> rewardState() == AdLoadState.READY);
        settle();
        // When the rewarded load lands it is not shown, so Unity still has only the two answers.
        assertEquals("the loads do not show", 2, unity("getAdstate").size());

        // Closing the rewarded ad answers 0_4 once more with slot 0 and resets the rewarded loader
        // to NONE.
        MaxAdApi.getInstance().closeAd(AdCallback.REWARDAD);
        assertEquals("0_4", unity("getAdstate").get(2));
        assertTrue(logged("unity-android", "adType = [rewardAd], adSlotId = [0]"));
        assertEquals(AdLoadState.NONE, rewardState());

        // An empty placement id: no load, no answer.
        MaxRewardAd empty = new MaxRewardAd();
        ShadowLog.clear();
        // This loader has no placement id, so loadAd starts no load, keeps NONE and calls back
        // nothing.
        empty.loadAd(activity, new CommonAdParams(), activity);
        settle();
        assertEquals(AdLoadState.NONE, empty.getAdLoadState());
        assertFalse(logged("MaxStandIn", "loadAd"));
        assertFalse(logged("unity-android", "onAdLoadSuccess"));
    }

    @Test
    public void loadersReportAFailedDisplayAndLeaveARunningPreloadUnshown() {
        MainActivity activity = launch();
        CommonAdParams params = new CommonAdParams();
        // Both loaders need a unit id here; without one, as above, loadAd does nothing.
        params.toponInterstitialAdCodeId = "max_interstitial_unit";
        params.toponRewardAdCodeId = "max_reward_unit";
        MaxInterstitialAd interstitial = new MaxInterstitialAd();
        MaxRewardAd reward = new MaxRewardAd();
        // The interstitial loader reports the failed display through onError, the rewarded one
        // through onAdShowFailed.
        failDisplayThenLoadAndShowDuringAPreload(activity, params, interstitial, interstitial::showAd, "onError");
        failDisplayThenLoadAndShowDuringAPreload(activity, params, reward, reward::showAd, "onAdShowFailed");
    }

    /** A show of a preload before it lands fails to display; then a load-and-show meets a preload. */
    private static void failDisplayThenLoadAndShowDuringAPreload(MainActivity activity, CommonAdParams params,
            AdLoader loader, Consumer<Activity> show, String displayFailure) {
        // Clearing the log makes logged() see only what this phase writes.
        ShadowLog.clear();
        loader.loadAd(activity, params, activity);
        show.accept(activity);
        settle();
        // Showing before the preload has landed fails with an empty source and type and slot -1,
        // and the loader drops back to NONE.
        assertTrue(logged("unity-android", displayFailure + "() called with: adSource = [], adType = [], adSlotId = [-1]"));
        assertEquals(AdLoadState.NONE, loader.getAdLoadState());

        ShadowLog.clear();
        loader.loadAd(activity, params, activity);
        // A load-and-show that meets a running preload fails at once. The assertion runs before
        // the looper does, so the failure is reported synchronously.
        loader.loadAndShowAd(activity, params, activity);
        assertTrue(logged("unity-android", "onAdShowFailed()"));
        settle();
        // The preload still lands and leaves the ad READY, but it is never shown.
        assertEquals(AdLoadState.READY, loader.getAdLoadState());
        assertFalse("the preload is not shown", logged("unity-android", "onAdShow()"));
    }

    /** Interstitial settings are fetched at init: set them before the launch, wait until cached. */
    private MainActivity launchWithInterstitial(long first, long cd, int pro) {
        setInterstitial(first, cd, pro);
        // The cached config object is kept so the wait can tell when init has stored a new one;
        // the check compares references, not values.
        InterstitialConfig before = CacheHelper.getInstance().getInterstitialConfig();
        MainActivity activity = launch();
        // The launch's own login wait does not cover the config fetch, so this waits until the
        // cached object is replaced.
        waitFor(() -> CacheHelper.getInstance().getInterstitialConfig() != before);
        assertEquals(pro, CacheHelper.getInstance().getInterstitialConfig().pro);
        return activity;
    }

    /**
     * first and cd are compared in seconds against stored millisecond timestamps, as the 31000 ms
     * shifts above show.
     */
    private static void setInterstitial(long first, long cd, int pro) {
        server.interstitial.put("first", first);
        server.interstitial.put("cd", cd);
        server.interstitial.put("pro", pro);
    }

    private static AdLoadState rewardState() {
        return MiniGameAPI.getInstance().getAdLoadState(AdCallback.REWARDAD);
    }

    private static int interval() {
        // -1 marks that the callback has not yet run; an answer of -1 itself would only end in the
        // ten second timeout.
        AtomicInteger result = new AtomicInteger(-1);
        MiniGameAPI.getInstance().getIntervalConfig(result::set);
        waitFor(() -> result.get() != -1);
        return result.get();
    }

    /** The "event" fields of the statistics calls the server got. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // The list is read under its own lock, the same one paths() in the base class takes while
        // copying it.
        synchronized (server.requests) {
            for (BackendServer.Request request : server.requests) {
                if (request.path.equals("/stat/logdot")) {
                    // Only /stat/logdot bodies are parsed; the event field of each one is
                    // collected in request order.
                    events.add(JsonParser.parseString(request.body).getAsJsonObject().get("event").getAsString());
                }
            }
        }
        return events;
    }

    private static boolean logged(String tag, String part) {
        // Matches any message under the tag that contains the given text anywhere.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
    }

    /**
     * The first child of the content view, the view the splash check counts children of.
     */
    private static ViewGroup player(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Reads a private field of MainActivity by reflection; it throws if no field has that name.
     */
    private static Object field(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }
}
