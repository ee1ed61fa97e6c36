/*
 * Loads and shows a MAX app-open ad. loadAd creates one MaxAppOpenAd and waits for MAX callbacks.
 * showAd either shows a ready ad at once or sets adActionState to SHOW, so that onAdLoaded shows
 * the ad when it arrives. Hiding, a load failure and a display failure each reset all state, so
 * the next request creates a new ad.
 */
package com.lanrenia.minigame.channel.applovinmax.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.InnerAdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.helper.AdCallbackHelper;
import com.lanrenia.minigame.module.ad.AdActionState;
import com.lanrenia.minigame.module.ad.AdLoadState;

/**
 * <p>MAX 开屏广告: 一个 MaxAppOpenAd</p>
 */
public class MaxSplashAd extends AdLoader implements MaxAdListener {
    private static final String TAG = "MaxSplashAd";

    private InnerAdCallback callback; // 广告回调
    private MaxAppOpenAd ad; // 正在加载或已加载好的广告
    private AdActionState adActionState = AdActionState.NONE; // 加载好后是否展示

    @Override
    public void loadAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(adParams.toponSplashAdCodeId)) {
            Log.e(TAG, "loadAd: toponSplashAdCodeId 不能为空");
            return;
        }
        // 正在加载的等加载回调
        if (ad != null) {
            return;
        }
        adLoadState = AdLoadState.LOADING;
        ad = new MaxAppOpenAd(adParams.toponSplashAdCodeId, activity);
        ad.setListener(this);
        ad.loadAd();
    }

    /**
     * 加载好直接展示, 否则加载好后展示
     */
    @Override
    public void showAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        // The callback is replaced before showing, so display, click and close events go to this
        // caller.
        this.callback = callback;
        if (isReady()) {
            ad.showAd();
            return;
        }
        // The flag is set before loadAd so that, even when a load is already running, its
        // onAdLoaded shows the ad.
        adActionState = AdActionState.SHOW;
        loadAd(activity, adParams, callback);
    }

    @Override
    public void resetAdState() {
        adLoadState = AdLoadState.NONE;
        ad = null;
        adActionState = AdActionState.NONE;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded() called with: ad = [" + ad + "]");
        adLoadState = AdLoadState.READY;
        AdCallbackHelper.onAdLoadSuccess(callback);
        if (adActionState == AdActionState.SHOW) {
            // Cleared before showing, so a later load such as a preload is not shown
            // automatically.
            adActionState = AdActionState.NONE;
            this.ad.showAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "onAdDisplayed() called with: ad = [" + ad + "]");
        AdCallbackHelper.onAdShow(callback);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "onAdHidden() called with: ad = [" + ad + "]");
        // State is cleared before the close callback, so a load started from that callback builds
        // a fresh ad that is not wiped afterwards.
        resetAdState();
        AdCallbackHelper.onAdClose(callback);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AdCallbackHelper.onAdClicked(callback);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "onAdLoadFailed() called with: adUnitId = [" + adUnitId + "], error = [" + error + "]");
        // Resetting also drops a pending SHOW, so a later successful load does not show by itself.
        resetAdState();
        AdCallbackHelper.onError(callback, String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(TAG, "onAdDisplayFailed() called with: ad = [" + ad + "], error = [" + error + "]");
        // After a failed display the ad is discarded, and the next showAd starts a new load.
        resetAdState();
        AdCallbackHelper.onError(callback, String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public String getAdType() {
        return AdCallback.SPLASH;
    }
}
