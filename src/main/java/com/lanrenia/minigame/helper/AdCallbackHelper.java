/*
 * Sits between the ad loaders and the caller's AdCallback. Loaders report events through the
 * static helpers, which skip a null callback and send empty strings for source, type and slot.
 * When that callback is the wrapper built by getAdCallback, the wrapper swaps in the factory's
 * source and the loader's type before reaching the caller, and it tells the interceptor about
 * shows and closes. Codes and messages pass through unchanged.
 */
package com.lanrenia.minigame.helper;

import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.AdInterceptor;
import com.lanrenia.minigame.api.callback.InnerAdCallback;
import com.lanrenia.minigame.common.AdFactory;
import com.lanrenia.minigame.common.AdLoader;

/**
 * Null-safe calls from the ad loaders into their callback. The loaders know neither the ad source
 * nor the slot, so they pass empty strings; the wrapper made by getAdCallback fills in the source
 * and the type.
 */
public class AdCallbackHelper {
    private static final String TAG = "AdCallbackHelper";

    /**
     * Code name and message of a show or load request made while the same ad is still loading.
     */
    private static final String CODE_AD_LOADING = "AD_IS_LOADING";
    private static final String MSG_AD_LOADING = "广告正在加载中，请稍后再试";

    /**
     * Both strings are placeholders, since the wrapper ignores its adSource and adType arguments.
     */
    public static void onAdLoadSuccess(InnerAdCallback callback) {
        if (callback != null) {
            callback.onAdLoadSuccess("", "");
        }
    }

    public static void onAdShow(InnerAdCallback callback) {
        if (callback != null) {
            callback.onAdShow("", "", "");
        }
    }

    public static void onAdClose(InnerAdCallback callback) {
        if (callback != null) {
            callback.onAdClose("", "", "");
        }
    }

    public static void onAdClicked(InnerAdCallback callback) {
        if (callback != null) {
            callback.onAdClicked("", "", "");
        }
    }

    public static void onAdCompleted(InnerAdCallback callback) {
        if (callback != null) {
            callback.onAdCompleted("", "", "");
        }
    }

    /**
     * code travels in the third argument, the slot-id position, and the wrapper hands it on to the
     * caller unchanged in that position.
     */
    public static void onError(InnerAdCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onError("", "", code, msg);
        }
    }

    /**
     * Show failed because the ad is still loading.
     */
    public static void onAdShowFailed(InnerAdCallback callback) {
        // Example: a loader that is still loading calls this, and the caller receives
        // AD_IS_LOADING as the third argument and MSG_AD_LOADING as the fourth.
        onAdShowFailed(callback, CODE_AD_LOADING, MSG_AD_LOADING);
    }

    /**
     * code and msg fill the slot-id and fourth positions of onAdShowFailed, and the wrapper passes
     * them on as they are.
     */
    public static void onAdShowFailed(InnerAdCallback callback, String code, String msg) {
        if (callback != null) {
            callback.onAdShowFailed("", "", code, msg);
        }
    }

    /**
     * Unlike the other events, the JSON string is passed on its own, with no source or type.
     */
    public static void onAdRevenuePaid(InnerAdCallback callback, String adJson) {
        if (callback != null) {
            callback.onAdRevenuePaid(adJson);
        }
    }

    /**
     * Wraps the caller's callback (may be null): every event carries source = factory.getAdSource()
     * and type = loader.getAdType(); show and close are also told to the interceptor (may be null),
     * after the caller.
     */
    public static AdCallback getAdCallback(final AdFactory factory, final AdLoader loader,
                                           final AdCallback callback, final AdInterceptor interceptor) {
        // Source and type are read once, when the wrapper is built. factory and loader must be
        // non-null, while callback and interceptor may be null.
        final String source = factory.getAdSource();
        final String type = loader.getAdType();
        return new AdCallback() {
            @Override
            public void onAdLoadSuccess(String adSource, String adType) {
                if (callback != null) {
                    // source and type come from the captured values, never from the ignored
                    // arguments.
                    callback.onAdLoadSuccess(source, type);
                }
            }

            @Override
            public void onError(String adSource, String adType, String adSlotId, String errorMsg) {
                if (callback != null) {
                    callback.onError(source, type, adSlotId, errorMsg);
                }
            }

            @Override
            public void onAdClose(String adSource, String adType, String adSlotId) {
                if (callback != null) {
                    callback.onAdClose(source, type, adSlotId);
                }
                // The interceptor hears of the close only after the caller's handler has returned.
                if (interceptor != null) {
                    interceptor.onAdClose(source, type, adSlotId);
                }
            }

            @Override
            public void onAdClicked(String adSource, String adType, String adSlotId) {
                // Clicks, completion, errors, skips, show failures and revenue reach only the
                // caller, not the interceptor.
                if (callback != null) {
                    callback.onAdClicked(source, type, adSlotId);
                }
            }

            @Override
            public void onAdShow(String adSource, String adType, String adSlotId) {
                if (callback != null) {
                    callback.onAdShow(source, type, adSlotId);
                }
                // Show follows the same order as close: the caller first, then the interceptor.
                if (interceptor != null) {
                    interceptor.onAdShow(source, type, adSlotId);
                }
            }

            @Override
            public void onAdCompleted(String adSource, String adType, String adSlotId) {
                if (callback != null) {
                    callback.onAdCompleted(source, type, adSlotId);
                }
            }

            @Override
            public void onAdSkippedVideo(String adSource, String adType) {
                if (callback != null) {
                    callback.onAdSkippedVideo(source, type);
                }
            }

            @Override
            public void onAdShowFailed(String adSource, String adType, String adSlotId, String cnasErrorCodeName) {
                if (callback != null) {
                    callback.onAdShowFailed(source, type, adSlotId, cnasErrorCodeName);
                }
            }

            @Override
            public void onAdRevenuePaid(String adPlacementId) {
                // The revenue string goes on untouched, with no source or type added.
                if (callback != null) {
                    callback.onAdRevenuePaid(adPlacementId);
                }
            }
        };
    }
}
