/*
 * A single dispatcher that forwards application, activity and ad calls to registered observers,
 * chosen by runtime type: ActivityLifecycle, ApplicationLifecycle or AdImpl. Each call walks the
 * observer list in registration order. Interstitial shows pass three gates first, all read from
 * the cached interstitial config: a delay after first launch, a cool-down since the last close,
 * and a percentage chance. Interstitial and rewarded shows also get a wrapped callback. The
 * wrapper counts shows in preferences, records the interstitial close time the cool-down reads,
 * and raises Unity events at milestone counts.
 */
package com.lanrenia.minigame.common;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lanrenia.minigame.AdImpl;
import com.lanrenia.minigame.api.ActivityLifecycle;
import com.lanrenia.minigame.api.ApplicationLifecycle;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.helper.CacheHelper;
import com.lanrenia.minigame.module.ad.AdLoadState;
import com.lanrenia.minigame.net.SPUtil;
import com.lanrenia.minigame.utils.UnityGameUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class YXSubject extends AdImpl implements ActivityLifecycle, ApplicationLifecycle {
    /**
     * volatile so the unlocked null check in getInstance never sees a half-built object.
     */
    private static volatile YXSubject instance;
    private static final String TAG = "MiniGameSDK";

    private YXSubject() {
    }

    public static YXSubject getInstance() {
        if (null == instance) {
            synchronized (YXSubject.class) {
                if (null == instance) {
                    instance = new YXSubject();
                }
            }
        }
        return instance;
    }

    /**
     * Typed as Object so one list can hold lifecycle-only listeners, ad implementations, or
     * objects that are both. Each dispatch method filters by instanceof.
     */
    private final ArrayList<Object> observerList = new ArrayList<>();

    /**
     * contains compares with equals, so an observer already in the list is not added again. null
     * is ignored.
     */
    public void registerObserver(Object observer) {
        //当有新的观察者被加入时候判断当前的观察者是否已经存在观察者中~ 如果不存在，则加入
        if (null != observer && !observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    public void unregisterObserver(Object observer) {
        if (null != observer) {
            // Removes the first equal element. An observer that was never registered leaves the
            // list unchanged.
            observerList.remove(observer);
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Observers are called in registration order. One that implements several of the
        // interfaces receives each matching kind of call.
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ActivityLifecycle observer = (ActivityLifecycle) obj;
                observer.onActivityCreate(activity);
            }
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ActivityLifecycle observer = (ActivityLifecycle) obj;
                observer.onActivityResume(activity);
            }
        }

    }

    @Override
    public void onActivityPause(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ActivityLifecycle observer = (ActivityLifecycle) obj;
                observer.onActivityPause(activity);
            }
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ActivityLifecycle observer = (ActivityLifecycle) obj;
                observer.onActivityStop(activity);
            }
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        for (Object obj : observerList) {
            if (obj instanceof ActivityLifecycle) {
                ActivityLifecycle observer = (ActivityLifecycle) obj;
                observer.onActivityDestroy(activity);
            }
        }
    }

    @Override
    public void onApplicationCreate(Application application, InitParams initParams) {
        for (Object obj : observerList) {
            if (obj instanceof ApplicationLifecycle) {
                ApplicationLifecycle observer = (ApplicationLifecycle) obj;
                observer.onApplicationCreate(application, initParams);
            }
        }
    }

    @Override
    public void showBanner(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
        // Every registered AdImpl gets the same call and the same unwrapped callback, so with two
        // ad observers both are asked to show.
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.showBanner(activity, adParams, adCallback);
            }
        }
    }

    @Override
    public void showInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
        // First gate: block interstitials for firstSeconds after the first launch. A missing
        // FIRST_IN_TIME defaults to 0, which makes the elapsed time huge, so the gate passes. For
        // example, with first = 30 and a launch 10 s ago, 10000 < 30000 blocks the ad.
        long firstInTime = SPUtil.get(activity, "FIRST_IN_TIME", 0L);
        long firstSeconds = CacheHelper.getInstance().getInterstitialConfig().first;
        if (System.currentTimeMillis() - firstInTime < 1000 * firstSeconds) {
            String errorMsg = "首次打开游戏" + firstSeconds + "秒内不展示插屏！";
            // A blocked request still reports show then close on the MAX channel, with the reason
            // as the message, so the caller's flow completes as if an ad had ended.
            adCallback.onAdShow(AdCallback.MAX, AdCallback.INTERSTITIAL, errorMsg);
            Log.d("YXSubject", errorMsg);
            adCallback.onAdClose(AdCallback.MAX, AdCallback.INTERSTITIAL, errorMsg);
            return;
        }

        // Second gate: the cool-down after the last close. INTERSTITIAL_CLOSE_TIME is written by
        // the wrapped onAdClose. With cd = 60 and a close 45 s ago, 45000 < 60000 blocks the ad.
        long interstitialCloseTime = SPUtil.get(activity, "INTERSTITIAL_CLOSE_TIME", 0L);
        long interstitialCD = CacheHelper.getInstance().getInterstitialConfig().cd;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - interstitialCloseTime < 1000 * interstitialCD) {
            String errorMsg = "CD时间未到！不展示插屏";
            adCallback.onAdShow(AdCallback.MAX, AdCallback.INTERSTITIAL, errorMsg);
            Log.d("YXSubject", "Interstitial CD时间未到 interstitialCD = " + interstitialCD);
            adCallback.onAdClose(AdCallback.MAX, AdCallback.INTERSTITIAL, errorMsg);
            return;
        }

        int rate = CacheHelper.getInstance().getInterstitialConfig().pro;
        Log.e("YXSubject", "rate = " + rate);
        // random falls in 0..99, and the ad proceeds when random <= rate. So rate = 30 passes 31
        // of 100 values, rate 0 still passes 1 in 100, and a rate of 99 or more always passes.
        int random = (int) (Math.random() * 100);
        if (random > rate) {
            String errorMsg = "概率外，不展示插屏广告！";
            adCallback.onAdShow(AdCallback.MAX, AdCallback.INTERSTITIAL, errorMsg);
            Log.d("YXSubject", errorMsg + "rate = " + rate);
            adCallback.onAdClose(AdCallback.MAX, AdCallback.INTERSTITIAL, errorMsg);
            return;
        }

        Log.d("YXSubject", "展示插屏广告");
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                // Each ad observer gets its own wrapper around the same caller callback. The
                // wrapper does the show counting and records the close time.
                observer.showInterstitialAd(activity, adParams, resetAdCallback(activity, adCallback));
            }
        }
    }

    @Override
    public void showRewardedAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                // Rewarded ads skip all gates but still go through the counting wrapper.
                observer.showRewardedAd(activity, adParams, resetAdCallback(activity, adCallback));
            }
        }
    }

    @Override
    public void preloadFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                // Preloads and the remaining show calls pass the caller's callback unwrapped, so
                // their shows are neither counted nor timed.
                observer.preloadFullScreenVideoAd(activity, adParams, callback);
            }
        }
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.showFullScreenVideoAd(activity, adParams, adCallback);
            }
        }
    }

    @Override
    public void showInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.showInformationFlowAd(activity, adParams, adCallback);
            }
        }

    }

    @Override
    public void preloadSplashAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.preloadSplashAd(activity, adParams, callback);
            }
        }
    }

    @Override
    public void showSplashAd(Activity activity, CommonAdParams adParams, AdCallback adCallback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.showSplashAd(activity, adParams, adCallback);
            }
        }
    }

    @Override
    public void preloadBannerAd(Activity activity) {
        // The short overloads fill missing params and callbacks with null, and each ad observer
        // receives those nulls unchanged.
        preloadBannerAd(activity, null, null);
    }

    @Override
    public void preloadBannerAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.preloadBannerAd(activity, adParams, callback);
            }
        }
    }

    @Override
    public void preloadInterstitialAd(Activity activity) {
        preloadInterstitialAd(activity, null, null);
    }

    @Override
    public void preloadInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.preloadInterstitialAd(activity, adParams, callback);
            }
        }
    }

    @Override
    public void preloadFullScreenVideoAd(Activity activity) {
        preloadFullScreenVideoAd(activity, null, null);
    }

    @Override
    public void preloadRewardedAd(Activity activity, CommonAdParams adParams) {
        preloadRewardedAd(activity, adParams,null);
    }

    @Override
    public void preloadRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.preloadRewardedAd(activity, adParams, callback);
            }
        }
    }

    @Override
    public void preloadInformationFlowAd(Activity activity) {
        // Delegates to the two-argument form, which delegates to the three-argument form, so the
        // one-argument call ends up dispatching with null params and a null callback.
        preloadInformationFlowAd(activity, null);
    }

    @Override
    public void preloadInformationFlowAd(Activity activity, AdCallback callback) {
        preloadInformationFlowAd(activity, null, callback);
    }

    @Override
    public void preloadInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                observer.preloadInformationFlowAd(activity, adParams, callback);
            }
        }
    }

    public void removeAllAdObserver() {
        // Uses the iterator's remove, because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException. Observers that are not AdImpl stay registered.
        Iterator<Object> iterator = observerList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof AdImpl) {
                iterator.remove();
            }
        }
    }

    @Override
    public AdLoadState getAdLoadState(String adType) {
        // Only the first registered AdImpl is asked, and later ones are ignored. With no ad
        // observer the result is NONE.
        AdLoadState adLoadState = AdLoadState.NONE;
        for (Object obj : observerList) {
            if (obj instanceof AdImpl) {
                AdImpl observer = (AdImpl) obj;
                adLoadState = observer.getAdLoadState(adType);
                break;
            }
        }
        return adLoadState;
    }

    /**
     * Every event goes to the caller's callback first. Only onAdShow and onAdClose add bookkeeping
     * afterwards, and that bookkeeping writes through the given activity.
     */
    private AdCallback resetAdCallback(Activity activity, AdCallback adCallback) {
        return new AdCallback() {
            @Override
            public void onAdShowFailed(String channelKey, String adType, String errorCode, String errorMsg) {
                adCallback.onAdShowFailed(channelKey, adType, errorCode, errorMsg);
            }

            @Override
            public void onError(String channelKey, String adType, String errorCode, String errorMsg) {
                adCallback.onError(channelKey, adType, errorCode, errorMsg);
            }

            @Override
            public void onAdLoadSuccess(String channelKey, String adType) {
                adCallback.onAdLoadSuccess(channelKey, adType);
            }

            @Override
            public void onAdShow(String channelKey, String adType, String errorMsg) {
                adCallback.onAdShow(channelKey, adType, errorMsg);
                //插屏
                if (adType.equals(AdCallback.INTERSTITIAL)) {
                    // Read, increment and save the per-type show count. For example, a stored 4
                    // becomes 5, and 5 is a milestone, so it raises an event.
                    int interstitialShowTime = SPUtil.get(activity, "INTERSTITIAL_SHOW_TIME", 0);
                    interstitialShowTime++;
                    SPUtil.save(activity, "INTERSTITIAL_SHOW_TIME", interstitialShowTime);
                    displayTimesStatistics(AdCallback.INTERSTITIAL, interstitialShowTime);
                } else if (adType.equals(AdCallback.REWARDAD)) {
                    int rewardAdShowTime = SPUtil.get(activity, "REWARD_AD_SHOW_TIME", 0);
                    rewardAdShowTime++;
                    SPUtil.save(activity, "REWARD_AD_SHOW_TIME", rewardAdShowTime);
                    displayTimesStatistics(AdCallback.REWARDAD, rewardAdShowTime);
                }
            }

            @Override
            public void onAdClose(String channelKey, String adType, String errorMsg) {
                adCallback.onAdClose(channelKey, adType, errorMsg);
                //插屏
                if (adType.equals(AdCallback.INTERSTITIAL)) {
                    // This is the timestamp the cool-down gate in showInterstitialAd reads.
                    // Rejections from the gates call the caller's callback directly, not this
                    // wrapper, so they never restart the cool-down.
                    SPUtil.save(activity, "INTERSTITIAL_CLOSE_TIME", System.currentTimeMillis());
                }
            }

            @Override
            public void onAdClicked(String channelKey, String adType, String errorMsg) {
                adCallback.onAdClicked(channelKey, adType, errorMsg);
            }

            @Override
            public void onAdCompleted(String channelKey, String adType, String errorMsg) {
                adCallback.onAdCompleted(channelKey, adType, errorMsg);
            }

            @Override
            public void onAdSkippedVideo(String channelKey, String adType) {
                adCallback.onAdSkippedVideo(channelKey, adType);
            }
        };
    }

    private void displayTimesStatistics(String adType, int showTime) {
        String eventCode;
        // Only interstitial and rewarded shows have an event prefix. Any other type returns
        // without sending anything.
        switch (adType) {
            case AdCallback.INTERSTITIAL:
                eventCode = "a11";
                break;
            case AdCallback.REWARDAD:
                eventCode = "a12";
                break;
            default:
                return;
        }

        // Events fire only at the listed counts, and the count is zero-padded to three digits. For
        // example, the 5th interstitial sends "a11005" and the 100th rewarded ad sends "a12100",
        // while the 6th show sends nothing.
        switch (showTime) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 20:
            case 50:
            case 100:
            case 150:
                UnityGameUtil.unityEvent(eventCode + String.format("%03d", showTime));
                break;
        }
    }

}
