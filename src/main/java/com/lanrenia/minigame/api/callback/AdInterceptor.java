package com.lanrenia.minigame.api.callback;

/**
 * 对 ad  的拦截
 * 可用于统计各个渠道 CPS 效果
 */
public interface AdInterceptor {

    void onAdShow(String adSource, String adType, String adSlotId);

    /**
     * MaxAdApi uses this event to preload the next banner, interstitial or rewarded ad.
     */
    void onAdClose(String adSource, String adType, String adSlotId);

}
