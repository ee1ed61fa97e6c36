/*
 * Routes AppLovin MAX ad requests for splash, banner, interstitial, rewarded, full-screen video
 * and information-flow ads to one AdLoader per type, built by MaxAdFactory and kept in a
 * singleton. Every preload or show first fills the matching ad unit id in CommonAdParams from the
 * cached InitParams, then wraps the caller's callback with AdCallbackHelper and calls loadAd or
 * showAd on the loader. Show calls also attach an interceptor that reports each show to an
 * optional CpsHelper by reflection and, when a banner, interstitial or rewarded ad closes, starts
 * a new preload with the callback saved by the last preload that passed one. onApplicationCreate
 * must run first to start the AppLovin SDK; the activity lifecycle hooks do nothing.
 */
package com.lanrenia.minigame.channel.applovinmax;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.lanrenia.minigame.AdImpl;
import com.lanrenia.minigame.api.ActivityLifecycle;
import com.lanrenia.minigame.api.ApplicationLifecycle;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.AdInterceptor;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.channel.applovinmax.ads.MaxAdFactory;
import com.lanrenia.minigame.common.AdFactory;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.helper.AdCallbackHelper;
import com.lanrenia.minigame.module.ad.AdLoadState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MaxAdApi  extends AdImpl implements ApplicationLifecycle, ActivityLifecycle {
    private static final String TAG = "MaxAdApi";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile MaxAdApi instance;
    private final AdFactory adFactory = new MaxAdFactory();
    /**
     * Filled only in the constructor and only read afterwards, so the plain HashMap is not written
     * after publication.
     */
    private final HashMap<String, AdLoader> adLoaderMap = new HashMap<>();
    /**
     * Saved from preload calls that pass a non-null callback and reused by the close interceptor's
     * re-preload; stays null until such a call, in which case the re-preload runs with no caller
     * callback.
     */
    private AdCallback bannerPreCallback;
    private AdCallback interstitialPreCallback;
    private AdCallback rewardedPreCallback;


    /**
     * Creates one loader per known type up front, so every call for a type shares the same loader
     * and its load state.
     */
    private MaxAdApi() {
        adLoaderMap.put(AdCallback.REWARDAD, adFactory.createAdLoader(AdCallback.REWARDAD));
        adLoaderMap.put(AdCallback.BANNER, adFactory.createAdLoader(AdCallback.BANNER));
        adLoaderMap.put(AdCallback.SPLASH, adFactory.createAdLoader(AdCallback.SPLASH));
        adLoaderMap.put(AdCallback.FLOWAD, adFactory.createAdLoader(AdCallback.FLOWAD));
        adLoaderMap.put(AdCallback.INTERSTITIAL, adFactory.createAdLoader(AdCallback.INTERSTITIAL));
        adLoaderMap.put(AdCallback.FULLVIDEO, adFactory.createAdLoader(AdCallback.FULLVIDEO));
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock after creation, the second
     * check stops two threads that both saw null from building two instances.
     */
    public static MaxAdApi getInstance() {
        if (instance == null) {
            synchronized (MaxAdApi.class) {
                if (instance == null) {
                    instance = new MaxAdApi();
                }
            }
        }
        return instance;
    }

    /**
     * A type missing from the map gets a new loader from createAdLoader(null) on every call; it is
     * not stored, so nothing it loads is seen by a later call.
     */
    public AdLoader getAdLoader(String adType) {
        return adLoaderMap.get(adType) == null ? adFactory.createAdLoader(null) : adLoaderMap.get(adType);
    }

    private AdLoader getSplashAdLoader() {
        return getAdLoader(AdCallback.SPLASH);
    }

    private AdLoader getRewardAdLoader() {
        return getAdLoader(AdCallback.REWARDAD);
    }

    private AdLoader getBannerAdLoader() {
        return getAdLoader(AdCallback.BANNER);
    }

    private AdLoader getFlowAdLoader() {
        return getAdLoader(AdCallback.FLOWAD);
    }

    private AdLoader getFullscreenAdLoader() {
        return getAdLoader(AdCallback.FULLVIDEO);
    }

    private AdLoader getInterstitialAdLoader() {
        return getAdLoader(AdCallback.INTERSTITIAL);
    }

    /**
     * Reads the map directly rather than via getAdLoader, so unknown types report AdImpl's default
     * state instead of a fallback loader's.
     */
    @Override
    public AdLoadState getAdLoadState(String adType) {
        AdLoader adLoader = adLoaderMap.get(adType);
        if (adLoader != null) {
            return adLoader.getAdLoadState();
        } else {
            return super.getAdLoadState(adType);
        }
    }

    /**
     * Preloads pass no interceptor, so loading alone never reports a show to CpsHelper or triggers
     * a re-preload.
     */
    @Override
    public void preloadSplashAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getSplashParams(adParams);
        AdLoader loader = getSplashAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, null);
        loader.loadAd(activity, adParams, adCallback);
    }

    /**
     * Same params and loader as the preload; the interceptor is added here because only shown ads
     * can report a show or a close.
     */
    @Override
    public void showSplashAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getSplashParams(adParams);
        AdLoader loader = getSplashAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, getAdInterceptor(activity));
        loader.showAd(activity, adParams, adCallback);
    }

    @Override
    public void preloadBannerAd(Activity activity) {
        // Null params become a fresh CommonAdParams in getBannerParams, and a null callback leaves
        // any saved bannerPreCallback unchanged.
        preloadBannerAd(activity, null, null);
    }

    @Override
    public void preloadBannerAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        Log.d(TAG, "preloadBannerAd() called with: activity = [" + activity + "], adParams = [" + adParams + "], callback = [" + callback + "]");
        adParams = getBannerParams(adParams);
        // Only a non-null callback replaces the saved one, so a later preload without a callback
        // keeps the earlier listener for re-preloads after close.
        if (callback != null) {
            bannerPreCallback = callback;
        }
        AdLoader loader = getBannerAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, null);
        loader.loadAd(activity, adParams, adCallback);
    }

    @Override
    public void showBanner(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getBannerParams(adParams);
        AdLoader loader = getBannerAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, getAdInterceptor(activity));
        loader.showAd(activity, adParams, adCallback);
    }

    @Override
    public void preloadInterstitialAd(Activity activity) {
        preloadInterstitialAd(activity, null, null);
    }

    /**
     * Same flow as preloadBannerAd, saving into interstitialPreCallback for the interceptor's
     * re-preload.
     */
    @Override
    public void preloadInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        Log.d(TAG, "preloadInterstitialAd() called with: activity = [" + activity + "], adParams = [" + adParams + "], callback = [" + callback + "]");
        adParams = getInterstitialParams(adParams);
        if (callback != null) {
            interstitialPreCallback = callback;
        }
        AdLoader loader = getInterstitialAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, null);
        loader.loadAd(activity, adParams, adCallback);
    }

    @Override
    public void showInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getInterstitialParams(adParams);
        AdLoader loader = getInterstitialAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, getAdInterceptor(activity));
        loader.showAd(activity, adParams, adCallback);
    }

    @Override
    public void preloadRewardedAd(Activity activity, CommonAdParams adParams) {
        // Passes a null callback, so rewardedPreCallback keeps whatever an earlier preload stored.
        this.preloadRewardedAd(activity, adParams, null);
    }

    /**
     * Same flow as preloadBannerAd, saving into rewardedPreCallback for the interceptor's
     * re-preload.
     */
    @Override
    public void preloadRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        Log.d(TAG, "preloadRewardedAd() called with: activity = [" + activity + "], adParams = [" + adParams + "], callback = [" + callback + "]");
        adParams = getRewardParams(adParams);
        if (callback != null) {
            rewardedPreCallback = callback;
        }
        AdLoader loader = getRewardAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, null);
        loader.loadAd(activity, adParams, adCallback);
    }

    @Override
    public void showRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getRewardParams(adParams);
        AdLoader loader = getRewardAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, getAdInterceptor(activity));
        loader.showAd(activity, adParams, adCallback);
    }

    @Override
    public void preloadFullScreenVideoAd(Activity activity) {
        preloadFullScreenVideoAd(activity, null, null);
    }

    /**
     * Stores no callback, and the close interceptor has no case for this type, so full-screen
     * video is not preloaded again after it closes.
     */
    @Override
    public void preloadFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getFullscreenVideoParams(adParams);
        AdLoader loader = getFullscreenAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, null);
        loader.loadAd(activity, adParams, adCallback);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getFullscreenVideoParams(adParams);
        AdLoader loader = getFullscreenAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, getAdInterceptor(activity));
        loader.showAd(activity, adParams, adCallback);
    }

    @Override
    public void preloadInformationFlowAd(Activity activity) {
        preloadInformationFlowAd(activity, null, null);
    }

    /**
     * Like full-screen video, flow ads save no callback and are not preloaded again on close.
     */
    @Override
    public void preloadInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getInformationFlowParams(adParams);
        AdLoader loader = getFlowAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, null);
        loader.loadAd(activity, adParams, adCallback);
    }

    @Override
    public void showInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        adParams = getInformationFlowParams(adParams);
        AdLoader loader = getFlowAdLoader();
        AdCallback adCallback = AdCallbackHelper.getAdCallback(adFactory, loader, callback, getAdInterceptor(activity));
        loader.showAd(activity, adParams, adCallback);
    }

    /**
     * initParams is not used here; ad unit ids are read later through getInitParams.
     */
    @Override
    public void onApplicationCreate(Application application, InitParams initParams) {
        // Sets the mediation provider on the shared SDK instance before initialization is started.
        AppLovinSdk.getInstance(application).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( application, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // The listener only logs; no state is changed when initialization finishes.
                Log.d(TAG, "onSdkInitialized() called with: configuration = [" + configuration.toString() + "]");
            }
        });

    }

    @Override
    public CommonAdParams getEmptyCommonAdParams() {
        return new CommonAdParams();
    }

    /**
     * Returns first unless it is null or empty; for example ("abc", "xyz") gives "abc" and ("",
     * "xyz") gives "xyz", so the InitParams id wins over the caller's id.
     */
    @Override
    public String getConfig(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    /**
     * Looks up the cached InitParams under "SMG_PARAMS"; if none is cached, a new InitParams with
     * empty ids is returned, so getConfig then keeps the caller's id.
     */
    @Override
    public InitParams getInitParams() {
        InitParams initParams = CacheMemoryUtils.getInstance().get("SMG_PARAMS");
        return initParams == null ? new InitParams() : initParams;
    }


    /**
     * Each param builder replaces null with a fresh object, otherwise writes into and returns the
     * caller's own object, overwriting its id field when InitParams has a non-empty one.
     */
    private CommonAdParams getRewardParams(CommonAdParams params) {
        if (params == null) {
            params = getEmptyCommonAdParams();
        }
        InitParams initParams = getInitParams();
        params.toponRewardAdCodeId = getConfig(initParams.toponRewardPlacementId, params.toponRewardAdCodeId);
        return params;
    }

    /**
     * The splash id comes from InitParams.toponSplashAdCodeId rather than a placement id field.
     */
    private CommonAdParams getSplashParams(CommonAdParams params) {
        if (params == null) {
            params = getEmptyCommonAdParams();
        }
        InitParams initParams = getInitParams();
        params.toponSplashAdCodeId = getConfig(initParams.toponSplashAdCodeId, params.toponSplashAdCodeId);
        return params;
    }
    private CommonAdParams getInterstitialParams(CommonAdParams params) {
        if (params == null) {
            params = getEmptyCommonAdParams();
        }
        InitParams initParams = getInitParams();
        params.toponInterstitialAdCodeId = getConfig(initParams.toponInterstitialPlacementId, params.toponInterstitialAdCodeId);
        return params;
    }
    /**
     * Full-screen video reuses the interstitial video id fields on both sides.
     */
    private CommonAdParams getFullscreenVideoParams(CommonAdParams params) {
        if (params == null) {
            params = getEmptyCommonAdParams();
        }
        InitParams initParams = getInitParams();
        params.toponInterstitialVideoAdCodeId = getConfig(initParams.toponInterstitialVideoAdCodeId, params.toponInterstitialVideoAdCodeId);
        return params;
    }
    private CommonAdParams getBannerParams(CommonAdParams params) {
        if (params == null) {
            params = getEmptyCommonAdParams();
        }
        InitParams initParams = getInitParams();
        params.toponBannerCodeId = getConfig(initParams.toponBannerPlacementId, params.toponBannerCodeId);
        return params;
    }
    private CommonAdParams getInformationFlowParams(CommonAdParams params) {
        if (params == null) {
            params = getEmptyCommonAdParams();
        }
        InitParams initParams = getInitParams();
        params.toponFlowAdCodeId = getConfig(initParams.toponFlowPlacementId, params.toponFlowAdCodeId);
        return params;
    }

    /**
     * A new interceptor is built per show call and keeps the activity, which is reused for the
     * re-preload on close.
     */
    private AdInterceptor getAdInterceptor(Activity activity) {
        return new AdInterceptor() {
            @Override
            public void onAdShow(String adSource, String adType, String adSlotId) {
                // Only the slot id is passed on; source and type are dropped.
                adShow(adSlotId);
            }

            @Override
            public void onAdClose(String adSource, String adType, String adSlotId) {
                // Only banner, interstitial and rewarded closes start a new preload; other types
                // match no case and nothing happens. Each re-preload passes null params, so ids
                // come from InitParams again.
                Log.d(TAG, "getAdInterceptor onAdClose() called with: adSource = [" + adSource + "], adType = [" + adType + "], adInfo = [" + adSlotId + "]");
                // 关闭后重新预加载同类型广告
                switch (adType) {
                    case AdCallback.BANNER:
                        preloadBannerAd(activity, null, bannerPreCallback);
                        break;
                    case AdCallback.INTERSTITIAL:
                        preloadInterstitialAd(activity, null, interstitialPreCallback);
                        break;
                    case AdCallback.REWARDAD:
                        preloadRewardedAd(activity, null, rewardedPreCallback);
                        break;
                }
            }
        };
    }

    /**
     * CpsHelper is looked up by name on every call, so the ad flow runs the same whether or not
     * that class is on the classpath.
     */
    private void adShow(String adSlotId) {

        Log.d(TAG, "adShow() called with: info = [" + adSlotId + "]");
        // CpsHelper 为可选模块，通过反射调用
        try {
            Class<?> cls = Class.forName("com.lanrenia.minigame.cps.CpsHelper");
            Method getInstance = cls.getDeclaredMethod("getInstance");
            // A null receiver means getInstance is called as a static method.
            Object cpsHelper = getInstance.invoke(null);
            Method adShow = cls.getMethod("adShow", String.class);
            adShow.invoke(cpsHelper, adSlotId);

        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }catch (NoSuchMethodException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * The activity lifecycle hooks are empty; loaders are not paused, resumed or released here.
     */
    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    /**
     * Goes through getAdLoader, so an unknown type closes a newly created fallback loader rather
     * than one that holds an ad.
     */
    @Override
    public void closeAd(String adType) {
        AdLoader loader = getAdLoader(adType);
        loader.closeAd();
    }
}
