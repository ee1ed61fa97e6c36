/*
 * Gives the ad calls one lazily created entry point. Every show, preload and state query is passed
 * to the YXSubject singleton with its arguments unchanged. The class keeps no state of its own, so
 * the ad state lives in YXSubject, and results reach the caller only through the AdCallback it
 * supplied.
 */
package com.lanrenia.minigame.module.ad;

import android.app.Activity;

import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.common.YXSubject;

/**
 * Forwards the MiniGameAPI ad calls to YXSubject.
 */
public class AdDispatcher {
    private static final String TAG = "AdDispatcher";
    /**
     * volatile makes the built instance visible to threads that take the unlocked path.
     */
    private static volatile AdDispatcher instance;

    private AdDispatcher() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
    public static AdDispatcher getInstance() {
        if (null == instance) {
            synchronized (AdDispatcher.class) {
                if (null == instance) {
                    instance = new AdDispatcher();
                }
            }
        }
        return instance;
    }

    public void showBannerAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        // YXSubject is looked up on each call rather than stored, so this class holds no reference
        // to it.
        YXSubject.getInstance().showBanner(activity, adParams, callback);
    }

    public void showRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().showRewardedAd(activity, adParams, callback);
    }

    public void showFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().showFullScreenVideoAd(activity, adParams, callback);
    }

    public void showInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().showInformationFlowAd(activity, adParams, callback);
    }

    public void showInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().showInterstitialAd(activity, adParams, callback);
    }

    public void preloadBannerAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().preloadBannerAd(activity, adParams, callback);
    }

    public void preloadInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().preloadInterstitialAd(activity, adParams, callback);
    }

    public void preloadFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().preloadFullScreenVideoAd(activity, adParams, callback);
    }

    public void preloadRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().preloadRewardedAd(activity, adParams, callback);
    }

    public void preloadInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        YXSubject.getInstance().preloadInformationFlowAd(activity, adParams, callback);
    }

    /**
     * The adType string is passed through as is, and the values it accepts are decided by
     * YXSubject.
     */
    public AdLoadState getAdLoadState(String adType) {
        return YXSubject.getInstance().getAdLoadState(adType);
    }
}
