/*
 * Declares the ad lifecycle events a listener receives, each keyed by ad source and ad type
 * strings, plus the shared source and type name constants. AdCallback extends this interface,
 * repeats the same constants with equal values and gives onAdRevenuePaid an empty default, so
 * public listeners need not implement it.
 */
package com.lanrenia.minigame.api.callback;

public interface InnerAdCallback {
    void onAdLoadSuccess(String adSource, String adType);
    void onError(String adSource, String adType, String adSlotId, String errorMsg);
    void onAdClose(String adSource, String adType, String adSlotId);
    void onAdClicked(String adSource, String adType, String adSlotId);
    void onAdShow(String adSource, String adType, String adSlotId);
    void onAdCompleted(String adSource, String adType, String adSlotId);
    void onAdSkippedVideo(String adSource, String adType);
    void onAdShowFailed(String adSource, String adType, String adSlotId, String cnasErrorCodeName);
    /**
     * Unlike the other events, this one carries only a placement id and no source or type.
     */
    void onAdRevenuePaid(String adPlacementId);

    /**
     * Ad source names compared as plain strings.
     */
    String TOPON = "topon";
    String MSDK = "msdk";
    String KDXF = "kedaxunfei";
    String HUAWEIAD = "huaweiad";
    String ADMOB = "admob";
    String GDT = "gdt";
    String KS = "kuaishou";
    String FN = "fn";
    String CSJ = "csj";
    String MAX = "max";
    String M4399 = "4399";
    String UNKNOWN = "unknown";

    /**
     * Ad type names; MaxAdApi uses these as keys for its loader map and in its close switch.
     */
    String INTERSTITIAL = "Interstitial";
    String FULLVIDEO = "fullVideo";
    String REWARDAD = "rewardAd";
    String BANNER = "banner";
    String SPLASH = "splash";
    String FLOWAD = "flowAd";

}
