/*
 * Wraps an AppLovin MAX rewarded ad behind the AdLoader contract. loadAd builds the SDK object in
 * initReward and starts a load. showAd plays a ready ad or falls back to loadAndShowAd, and
 * closeAd drops the cached ad. SDK events pass through an inner listener that either forwards a
 * load failure or retries it with backoff in retryLoadAd. The outer listener moves adLoadState,
 * adActionState and the retry counter, and it reports to the cached callback, including the reward
 * as completion and revenue as a JSON string.
 */
package com.lanrenia.minigame.channel.applovinmax.ads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.lanrenia.minigame.api.callback.InnerAdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.helper.AdCallbackHelper;
import com.lanrenia.minigame.module.ad.AdActionState;
import com.lanrenia.minigame.module.ad.AdLoadState;
import com.lanrenia.minigame.utils.AppUtil;

import java.util.concurrent.TimeUnit;

public class MaxRewardAd extends AdLoader implements MaxAdRevenueListener {
    private final static String TAG = "MaxRewardAd";

    /**
     * Each entry point replaces this, so events from a load already running go to the callback
     * passed last.
     */
    private InnerAdCallback callback; // 广告回调

    /**
     * Obtained in initReward through the SDK's getInstance factory for the reward ad unit id, and
     * set to null by resetAdState.
     */
    private MaxRewardedAd rewardedAd; // 广告
    private AdActionState adActionState = AdActionState.NONE; // 广告行为

    /**
     * Last activity passed to an entry point, and the context for the country lookup in
     * onAdRevenuePaid.
     */
    private Activity activity;

    /**
     * Built with the no-argument constructor, so delayed retries run on the looper of the thread
     * that created this object.
     */
    private final Handler handler = new Handler();
    /**
     * Backoff exponent for retryLoadAd; starting at 6 makes the first retry before any successful
     * load wait 64 seconds, and listener sets it to 0 on a load or a display.
     */
    private int retryTime = 6;

    /**
     * Rebuilt on every initReward and set as the SDK listener in front of the outer listener.
     */
    private MaxRewardedAdListener innerListener = null;

    /**
     * Outer listener holding the state changes; SDK events reach it through innerListener, and
     * closeAd calls it directly.
     */
    private final MaxRewardedAdListener listener = new MaxRewardedAdListener() {
        // Video start and completion only log; the caller learns of the reward through
        // onUserRewarded instead.
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            Log.d(TAG, "onRewardedVideoStarted() called with: ad = [" + ad + "]");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Log.d(TAG, "onRewardedVideoCompleted() called with: ad = [" + ad + "]");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Log.d(TAG, "onUserRewarded() called with: ad = [" + ad + "], reward = [" + reward + "]");
            // The reward is reported as ad completion, separately from onAdClose, which comes from
            // onAdHidden.
            AdCallbackHelper.onAdCompleted(callback);
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d(TAG, "onAdLoaded() called with: ad = [" + ad + "]");
            // Resetting here restarts backoff, so the next failed preload waits 2 seconds.
            retryTime = 0;
            adLoadState = AdLoadState.READY;
            AdCallbackHelper.onAdLoadSuccess(callback);
            // A show requested through loadAndShowAd plays at once, and SHOW is cleared only after
            // showAd returns.
            if (adActionState == AdActionState.SHOW) {
                showAd(activity);
                adActionState = AdActionState.NONE;
            } else {
                // No show is waiting, so the ad stays cached until a later showAd finds it through
                // isReady.
                adActionState = AdActionState.PRELOAD;
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d(TAG, "onAdDisplayed() called with: ad = [" + ad + "]");
            retryTime = 0;
            AdCallbackHelper.onAdShow(callback);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // 广告关闭
            Log.d(TAG, "onAdHidden() called with: ad = [" + ad + "]");
            // Clearing the ad before the close callback means the next showAd starts a fresh load.
            resetAdState();
            AdCallbackHelper.onAdClose(callback);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.d(TAG, "onAdClicked() called with: ad = [" + ad + "]");
            AdCallbackHelper.onAdClicked(callback);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.d(TAG, "onAdLoadFailed() called with: adUnitId = [" + adUnitId + "], error = [" + error + "]");
            // Reached only when a show was waiting, or from closeAd; preload failures are retried
            // by innerListener instead.
            resetAdState();
            AdCallbackHelper.onError(callback, String.valueOf(error.getCode()), error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.d(TAG, "onAdDisplayFailed() called with: ad = [" + ad + "], error = [" + error + "]");
            resetAdState();
            // Display failures are reported as show-failed with the SDK code and message, not
            // through onError.
            AdCallbackHelper.onAdShowFailed(callback, String.valueOf(error.getCode()), error.getMessage());
        }
    };

    /**
     * 清理缓存对象
     */
    @Override
    public void resetAdState() {
        adLoadState = AdLoadState.NONE;
        // With rewardedAd null, a retry already posted skips its reload, because it reads the
        // field when it fires.
        rewardedAd = null;
        adActionState = AdActionState.NONE;
    }

    /**
     * 广告加载(获取真实的广告数据)
     *
     * @param activity 上下文
     * @param adParams 广告加载参数
     * @param callback ad回调
     */
    @Override
    public void loadAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        Log.d(TAG, "loadAd() called with: activity = [" + activity + "], adParams = [" + adParams + "], callback1 = [" + callback + "]");
        // 缓存回调
        this.callback = callback;
        this.activity = activity;

        // An empty id ends the call with only a log line: no callback fires and no state changes.
        if (TextUtils.isEmpty(adParams.toponRewardAdCodeId)) {
            Log.e(TAG, "loadAd: toponRewardAdCodeId 不能为空");
            return;
        }

        // 判断是否正在加载,如果正在加载,那么就回调展示失败并直接返回
        if (isLoading()) {
            // 加载中...
            AdCallbackHelper.onAdShowFailed(this.callback);
            // adLoadState stays LOADING through every backoff retry, so calls made while a retry
            // is pending also get show-failed.
            return;
        }
        // 判断是否已经加载好，如果加载好，那么直接走回调
        if (isReady()) {
            // A ready ad only gets a load-success callback here; it is not shown.
            AdCallbackHelper.onAdLoadSuccess(this.callback);
            return;
        }
        // 设置状态
        adLoadState = AdLoadState.LOADING;
        // 初始化广告对象
        initReward(activity, adParams);

        // 加载广告
        this.rewardedAd.loadAd();
    }

    /**
     * 初始化广告
     *
     * @param activity Activity
     * @param adParams 广告加载参数
     */
    private void initReward(Activity activity, CommonAdParams adParams) {
        // A new wrapper listener is attached on every call, so adActionState is read when each
        // event arrives, not when the listener is built.
        this.rewardedAd = MaxRewardedAd.getInstance(adParams.toponRewardAdCodeId, activity);
        // 批量监听
        this.innerListener = new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                listener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                listener.onRewardedVideoCompleted(ad);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                listener.onUserRewarded(ad, reward);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                listener.onAdDisplayed(ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                listener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // With a show waiting, the failure is reported at once; otherwise the preload is
                // retried and adLoadState stays LOADING.
                if (adActionState == AdActionState.SHOW) {
                    listener.onAdLoadFailed(adUnitId, error);
                } else {
                    retryLoadAd();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Only a show can fail to display, so the caller hears of it whatever the action.
                listener.onAdDisplayFailed(ad, error);
            }
        };
        this.rewardedAd.setListener(innerListener);
        // Revenue events go to onAdRevenuePaid on this object rather than through either listener.
        this.rewardedAd.setRevenueListener(this);
    }

    /**
     * 重试加载广告
     */
    public void retryLoadAd() {
        // The delay is 2^min(6, retryTime) seconds after the increment: 1 gives 2 s, 2 gives 4 s,
        // and 6 or more gives 64 s; retries go on until a load succeeds or the ad is cleared.
        retryTime++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run() called");
                // The field is read when the timer fires, so a retry posted before resetAdState
                // does nothing while the field stays null.
                if (rewardedAd != null) {
                    Log.d(TAG, "加载失败，重新加载");
                    rewardedAd.loadAd();
                }
            }
        }, TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryTime))));
    }


    /**
     * 展示广告
     *
     * @param activity 当前可见的Activity
     * @param adParams 广告加载参数
     * @param callback ad回调
     */
    @Override
    public void showAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        Log.d(TAG, "showAd() called with: activity = [" + activity + "], adParams = [" + adParams + "], callback = [" + callback + "]");
        this.callback = callback;
        this.activity = activity;
        // 判断广告是否加载好了,加载好直接播放
        if (isReady()) {
            showAd(activity);
            return;
        }
        // 正在加载中,回调展示失败并直接返回
        if (isLoading()) {
            // The running load keeps going as a preload and later reports load success to this
            // same callback.
            AdCallbackHelper.onAdShowFailed(this.callback);
            return;
        }
        // 没有准备好,也没有加载,那么就加载一个新广告
        loadAndShowAd(activity, adParams, callback);
    }

    /**
     * 展示广告到界面
     *
     * @param activity Activity
     */
    public void showAd(Activity activity) {
        // 用户不可见,直接不显示广告
        if (!AppUtil.isActive(activity)) {
            // With an inactive activity the show is dropped without any callback, and the loaded
            // ad stays cached.
            Log.d(TAG, "showAd() called with: activity finish");
            return;
        }

        // 更新Activity
        MaxRewardedAd.updateActivity(activity);
        // 展示广告
        this.rewardedAd.showAd();
    }


    /**
     * 加载并展示广告
     *
     * @param activity 当前可见的Activity
     * @param adParams 广告加载参数
     * @param callback ad回调
     */
    @Override
    public void loadAndShowAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        // The callback is cached first, so if loadAd returns on an empty id, later events still go
        // to this caller.
        this.callback = callback;
        // Unless a load is running, SHOW is set next, so onAdLoaded shows at once and load failures
        // are reported instead of retried. A running load or its retries stay a preload, and
        // loadAd answers show-failed.
        this.activity = activity;
        // 设置状态
        if (!isLoading()) {
            adActionState = AdActionState.SHOW;
        }
        // 加载广告
        loadAd(activity, adParams, callback);
    }

    /**
     * 判断是否准备好了
     */
    @Override
    public boolean isReady() {
        // Only the SDK's readiness is checked, not which activity the ad was loaded with; showAd
        // therefore passes the current activity to the SDK before playing.
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * 判断广告是否正在加载
     */
    @Override
    public boolean isLoading() {
        // LOADING lasts from loadAd through every retry until onAdLoaded or a reported failure
        // resets it.
        return adLoadState == AdLoadState.LOADING;
    }

    /**
     * 主动关闭广告
     */
    @Override
    public void closeAd() {
        // The state is reset, then the outer load-failure handler resets it again and sends
        // onError with code "0" and a fixed message, so the caller sees the close as an error.
        resetAdState();
        listener.onAdLoadFailed("", new MaxError() {
            @Override
            public String getAdLoadFailureInfo() {
                return "主动关闭广告";
            }

            @Override
            public int getCode() {
                return 0;
            }

            @Override
            public int getMediatedNetworkErrorCode() {
                return 0;
            }

            @Override
            public String getMediatedNetworkErrorMessage() {
                return null;
            }

            @Override
            public String getMessage() {
                return "主动关闭广告";
            }

            @Override
            public MaxAdWaterfallInfo getWaterfall() {
                return null;
            }
        });
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Log.d(TAG, "onAdRevenuePaid() called with: ad = [" + ad.toString() + "]");
        double revenue = ad.getRevenue();
        // The country code comes from the SDK configuration, looked up with the cached activity as
        // context.
        String countryCode = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();
        String network_name = ad.getNetworkName();
        String ad_unit_id = ad.getAdUnitId(); // Topon后台那个的广告位id
        ad.getFormat();
        String placement = ad.getNetworkPlacement();
        // The JSON is built by concatenation: network_firm_id gets getPlacement() unquoted, while
        // revenue is quoted as text, so 0.0123 becomes "0.0123".
        String ad_json = "{\"from\": \"maxsdk\", \"adunit_format\": \"" + "Rewarded" + "\", \"network_firm_id\": " + ad.getPlacement() + ", \"ad_network_rit_id\": " + "\"" + ad_unit_id + "\"" + "," +
                "\"publisher_revenue\": " + "\"" + revenue + "\"" + "," +
                "\"country_code\": " + "\"" + countryCode + "\"" + "," +
                "\"network_name\": " + "\"" + network_name + "\"" + "," +
                "\"network_placement\": " + "\"" + placement + "\"}";

        Log.e(TAG, "onAdRevenuePaid ad_json " + ad_json);
        // The JSON goes to whichever callback is cached when the event arrives.
        AdCallbackHelper.onAdRevenuePaid(callback, ad_json);
    }

    @Override
    public String getAdType() {
        return InnerAdCallback.REWARDAD;
    }
}
