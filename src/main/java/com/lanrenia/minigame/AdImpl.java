/*
 * Supplies a no-op body for every ad call a channel can receive, so a subclass overrides only the
 * show, preload and close calls it serves and every other call simply returns. The few methods
 * that return something give neutral answers: load state NONE, new empty CommonAdParams and
 * InitParams objects, and a pick between two config values. Callers can therefore send any ad call
 * to any subclass without first checking what it supports.
 */
package com.lanrenia.minigame;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.module.ad.AdLoadState;

/**
 * Base of the ad channels and of YXSubject: every ad call with a do-nothing default, so a channel
 * overrides only the calls it serves.
 */
public abstract class AdImpl {

    public void showBanner(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
    }

    public void showInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
    }

    public void showRewardedAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
    }

    public void showFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
    }

    public void showInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
    }

    public void showSplashAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
    }

    public void preloadSplashAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
    }

    /**
     * Preload comes in overloads with and without params and callback. A subclass handles only the
     * overloads it overrides, and a call to any other overload does nothing.
     */
    public void preloadBannerAd(Activity activity) {
    }

    public void preloadBannerAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
    }

    public void preloadInterstitialAd(Activity activity) {
    }

    public void preloadInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
    }

    public void preloadFullScreenVideoAd(Activity activity) {
    }

    public void preloadFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
    }

    public void preloadRewardedAd(Activity activity, CommonAdParams adParams) {
    }

    public void preloadRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
    }

    public void preloadInformationFlowAd(Activity activity) {
    }

    public void preloadInformationFlowAd(Activity activity, AdCallback callback) {
    }

    public void preloadInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
    }

    public void closeAd(String adType) {
    }

    /**
     * Without an override, every ad type reports NONE, whatever was shown or preloaded before.
     */
    public AdLoadState getAdLoadState(String adType) {
        return AdLoadState.NONE;
    }

    /**
     * Returns a new object on each call, so a caller can fill it without touching another caller's
     * params.
     */
    public CommonAdParams getEmptyCommonAdParams() {
        return new CommonAdParams();
    }

    /**
     * The first value when it is non-empty, else the second.
     */
    public String getConfig(String first, String second) {
        // Example: ("a", "b") gives "a", while ("", "b") and (null, "b") both give "b", because
        // TextUtils.isEmpty is true for null and for an empty string.
        return TextUtils.isEmpty(first) ? second : first;
    }

    public InitParams getInitParams() {
        return new InitParams();
    }
}
