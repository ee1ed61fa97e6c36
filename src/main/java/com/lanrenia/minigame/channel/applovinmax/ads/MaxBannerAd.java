/*
 * Drives one view-based MAX ad from load to removal. showAd records the target container and size
 * and then calls loadAd. loadAd creates the MaxAdView on first use. Either onAdLoaded or the
 * already-loaded branch then calls onLoaded, which reports success and, if a container is waiting,
 * attaches the view and reports the show. closeAd and load failures clear the view, so the next
 * request starts over.
 */
package com.lanrenia.minigame.channel.applovinmax.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.InnerAdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.helper.AdCallbackHelper;
import com.lanrenia.minigame.module.ad.AdLoadState;

/**
 * <p>MAX banner 广告: 一个 MaxAdView, 展示时放进调用方给的容器</p>
 */
public class MaxBannerAd extends AdLoader implements MaxAdViewAdListener {
    private static final String TAG = "MaxBannerAd";

    private InnerAdCallback callback; // 广告回调
    private MaxAdView adView; // 正在加载或已加载好的广告
    private ViewGroup container; // 等待广告加载好的展示容器
    /**
     * Size passed to addView; showAd sets it together with container.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * These four protected hooks choose the format, slot id, container and size. MaxFlowAd
     * overrides them to reuse the same flow.
     */
    protected MaxAdFormat getFormat() {
        return MaxAdFormat.BANNER;
    }

    protected String getCodeId(CommonAdParams adParams) {
        return adParams.toponBannerCodeId;
    }

    protected ViewGroup getContainer(CommonAdParams adParams) {
        return adParams.bannerContainer;
    }

    protected ViewGroup.LayoutParams getLayoutParams(CommonAdParams adParams) {
        return new ViewGroup.LayoutParams(adParams.bannerWidthPx, adParams.bannerHeightPx);
    }

    @Override
    public void loadAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        this.callback = callback;
        // With an empty slot id nothing is created and no callback fires, although the callback
        // has already been stored.
        if (TextUtils.isEmpty(getCodeId(adParams))) {
            Log.e(TAG, "loadAd: " + getAdType() + " 广告位id不能为空");
            return;
        }
        // 正在加载的等加载回调, 已加载好的直接走回调
        if (adView != null) {
            // Example: a second showAd after onAdLoaded reaches this point, and onLoaded moves the
            // existing view into the new container without a new request.
            if (isReady()) {
                onLoaded();
            }
            return;
        }
        adLoadState = AdLoadState.LOADING;
        adView = new MaxAdView(getCodeId(adParams), getFormat(), activity);
        adView.setListener(this);
        adView.loadAd();
    }

    /**
     * 加载好就放进容器, 否则先加载
     */
    @Override
    public void showAd(Activity activity, CommonAdParams adParams, InnerAdCallback callback) {
        container = getContainer(adParams);
        layoutParams = getLayoutParams(adParams);
        loadAd(activity, adParams, callback);
    }

    private void onLoaded() {
        AdCallbackHelper.onAdLoadSuccess(callback);
        // When only loadAd has run, container is null and the view stays detached until a later
        // showAd.
        if (container != null) {
            // A View can have only one parent, and addView throws for a view that already has one,
            // so the view is detached first.
            removeFromParent();
            container.addView(adView, layoutParams);
            // Clearing container stops a later onLoaded from adding the view again or reporting a
            // second show.
            container = null;
            AdCallbackHelper.onAdShow(callback);
        }
    }

    private void removeFromParent() {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    /**
     * 移除并销毁广告, 回调关闭
     */
    @Override
    public void closeAd() {
        if (adView != null) {
            removeFromParent();
            adView.destroy();
        }
        // 先清理状态, 关闭回调里重新预加载的广告不会被清掉
        resetAdState();
        AdCallbackHelper.onAdClose(callback);
    }

    @Override
    public void resetAdState() {
        adLoadState = AdLoadState.NONE;
        adView = null;
        container = null;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded() called with: ad = [" + ad + "]");
        adLoadState = AdLoadState.READY;
        onLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "onAdLoadFailed() called with: adUnitId = [" + adUnitId + "], error = [" + error + "]");
        // Dropping the failed view lets the next loadAd build a new one; any waiting container is
        // dropped too.
        resetAdState();
        // The numeric MAX error code is converted to a string for the callback.
        AdCallbackHelper.onError(callback, String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AdCallbackHelper.onAdClicked(callback);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public String getAdType() {
        return AdCallback.BANNER;
    }
}
