/*
 * Wraps an AppLovin MAX interstitial behind the AdLoader contract. loadAd builds the SDK object in
 * initAd and starts a load. showAd plays an ad that is ready, or falls back to loadAndShowAd, and
 * closeAd drops the cached ad. SDK events first reach an inner listener built in initAd. It resets
 * the retry counter and decides whether a load failure goes to the outer listener or is retried
 * with backoff by retryLoadAd. The outer listener moves adLoadState and adActionState, forwards
 * events to the cached callback through AdCallbackHelper, and revenue events become a JSON string
 * for that callback.
 */
package com.lanrenia.minigame.channel.applovinmax.ads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.lanrenia.minigame.api.callback.InnerAdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.helper.AdCallbackHelper;
import com.lanrenia.minigame.module.ad.AdActionState;
import com.lanrenia.minigame.module.ad.AdLoadState;
import com.lanrenia.minigame.utils.AppUtil;

import java.util.concurrent.TimeUnit;

public class MaxInterstitialAd extends AdLoader implements MaxAdRevenueListener {
    private static final String TAG = "MaxInterstitialAd";

    /**
     * Each entry point replaces this, so events from an ad already in flight go to whichever
     * callback was passed last.
     */
    private InnerAdCallback callback; // 广告回调

    private com.applovin.mediation.ads.MaxInterstitialAd ad; // 广告加载对象
    /**
     * SHOW means a show is waiting on the current load; onAdLoaded turns it into NONE after
     * showing or PRELOAD when nothing waits, and resetAdState clears it.
     */
    private AdActionState adActionState = AdActionState.NONE; // 广告行为
    /**
     * Rebuilt on every initAd and set as the SDK listener, so it sits between the SDK and the
     * outer listener below.
     */
    private MaxAdListener innerListener = null; // 包装类

    /**
     * Last activity passed to an entry point; isReady compares its class with the ad's activity,
     * and onAdRevenuePaid uses it as context.
     */
    private Activity activity;

    /**
     * Built with the no-argument constructor, so delayed retries run on the looper of the thread
     * that created this object.
     */
    private final Handler handler = new Handler();
    /**
     * Backoff exponent for retryLoadAd; starting at 6 makes the first retry before any success
     * wait the 64-second cap, and a load or display in innerListener sets it to 0.
     */
    private int retryTime = 6;
    /**
     * 广告加载回调
     */
    private final MaxAdListener listener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d(TAG, "onAdLoaded() called with: ad = [" + ad + "]");
            adLoadState = AdLoadState.READY;
            // 有广告加载好了
            AdCallbackHelper.onAdLoadSuccess(callback);
            // A show requested through loadAndShowAd plays as soon as the load lands, and SHOW is
            // cleared only after showAd returns.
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
            // 插屏广告展示了
            AdCallbackHelper.onAdShow(callback);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Log.d(TAG, "onAdHidden() called with: ad = [" + ad + "]");
            // 插屏广告隐藏了
            resetAdState();
            AdCallbackHelper.onAdClose(callback);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            // 广告点击了
            AdCallbackHelper.onAdClicked(callback);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Log.d(TAG, "onAdLoadFailed() called with: adUnitId = [" + adUnitId + "], error = [" + error + "]");
            // 不需要重试
            resetAdState();
            AdCallbackHelper.onError(callback, String.valueOf(error.getCode()), error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.d(TAG, "onAdDisplayFailed() called with: ad = [" + ad + "], error = [" + error + "]");
            // 广告展示失败
            resetAdState();
            AdCallbackHelper.onError(callback, String.valueOf(error.getCode()), error.getMessage());
        }
    };

    /**
     * 清理缓存对象
     */
    @Override
    public void resetAdState() {
        // With ad set to null, a retry already posted by retryLoadAd skips its reload, because it
        // reads the field when it fires.
        adLoadState = AdLoadState.NONE;
        ad = null;
        adActionState = AdActionState.NONE;
    }

    /**
     * 广告加载(获取真实的广告数据)
     *
     * @param activity 上下文
     * @param adParams 广告加载参数
     * @param callback 广告回调
     */
    @Override
    public void loadAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        // 缓存回调
        this.callback = callback;
        this.activity = activity;

        // An empty id ends the call with only a log line: no callback fires and no state changes.
        if (TextUtils.isEmpty(getCodeId(adParams))) {
            Log.e(TAG, "loadAd: " + getAdType() + " 广告位id不能为空");
            return;
        }

        // 判断是否正在加载,如果正在加载,那么就回调展示失败并直接返回
        if (isLoading()) {
            // adLoadState stays LOADING through every backoff retry, so calls made while a retry
            // is pending also get show-failed.
            AdCallbackHelper.onAdShowFailed(this.callback);
            return;
        }
        // 判断是否已经加载好，如果加载好，那么直接走回调
        if (isReady()) {
            // isReady also requires the ad to belong to the same activity class, so an ad loaded
            // on another screen falls through to a new load.
            AdCallbackHelper.onAdLoadSuccess(this.callback);
            return;
        }

        // 设置状态
        adLoadState = AdLoadState.LOADING;
        // 初始化广告
        initAd(activity, getCodeId(adParams));
        // 加载广告
        this.ad.loadAd();
    }

    /**
     * 广告位id; 全屏视频用插屏视频的广告位
     */
    protected String getCodeId(CommonAdParams adParams) {
        return adParams.toponInterstitialAdCodeId;
    }

    /**
     * 初始化广告
     *
     * @param activity  Activity
     * @param codeId    广告id
     */
    public synchronized void initAd(Activity activity, String codeId) {
        // Each call replaces the SDK object, and after it this wrapper no longer refers to the
        // previous one.
        this.ad = new com.applovin.mediation.ads.MaxInterstitialAd(codeId, activity);
        // 批量监听
        this.innerListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // A successful load or display restarts backoff at the lowest step, so the next
                // failure waits 2 seconds.
                retryTime = 0;
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                retryTime = 0;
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
        this.ad.setListener(innerListener);
        // Revenue events go to onAdRevenuePaid on this object rather than through either listener.
        this.ad.setRevenueListener(this);
    }

    /**
     * 重试加载广告
     */
    public void retryLoadAd() {
        // The delay is 2^min(6, retryTime) seconds after the increment: 1 gives 2 s, 2 gives 4 s,
        // 3 gives 8 s, and 6 or more gives 64 s; retries go on until a load succeeds or ad is
        // cleared.
        retryTime++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run() called");
                // The field is read when the timer fires, so a retry posted before resetAdState
                // does nothing while ad stays null.
                if (ad != null) {
                    Log.d(TAG, "加载失败，重新加载");
                    ad.loadAd();
                }
            }
        }, TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryTime))));
    }

    /**
     * 展示广告
     *
     * @param activity 当前可见的Activity
     * @param adParams 广告加载参数
     * @param callback 广告回调
     */
    @Override
    public void showAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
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
            AdCallbackHelper.onAdShowFailed(callback);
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
        Log.d(TAG, "showAd() called with: activity = [" + activity + "]");
        // 用户不可见,直接不显示广告
        if (!AppUtil.isActive(activity)) {
            // With an inactive activity the show is dropped without any callback, and the loaded
            // ad stays cached.
            Log.d(TAG, "showAd() called with: activity finish");
            return;
        }
        // 展示广告
        this.ad.showAd();
    }


    /**
     * 加载并展示广告
     *
     * @param activity 当前可见的Activity
     * @param adParams 广告加载参数
     * @param callback 广告回调
     */
    @Override
    public void loadAndShowAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        this.callback = callback;
        // Unless a load is running, SHOW is set before loadAd, so onAdLoaded shows at once and load
        // failures are reported instead of retried. A running load or its retries stay a preload,
        // and loadAd answers show-failed.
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
        // Class names are compared, not instances, so a recreated instance of the same activity
        // still counts as ready; the activity field must already be set, which every entry point
        // does first.
        return ad != null && ad.isReady() && ad.getActivity().getClass().getName().equals(activity.getClass().getName());
    }

    /**
     * 判断广告是否正在加载
     */
    @Override
    public boolean isLoading() {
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
        String ad_json = "{\"from\": \"maxsdk\", \"adunit_format\": \"" + "Inner" + "\", \"network_firm_id\": " + ad.getPlacement() + ", \"ad_network_rit_id\": " + "\"" + ad_unit_id + "\"" + "," +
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
        return InnerAdCallback.INTERSTITIAL;
    }
}
