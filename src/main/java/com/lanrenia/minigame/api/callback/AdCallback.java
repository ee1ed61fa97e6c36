package com.lanrenia.minigame.api.callback;

/**
 * CNAS: 对外广告监听接口
 */
public interface AdCallback extends InnerAdCallback {
    /**
     * @param adSource 广告源
     * @param adType   广告类型
     */
    void onAdLoadSuccess(String adSource, String adType);

    /**
     * @param adSource 广告源
     * @param adType   广告类型
     * @param errorMsg 具体错误信息
     */
    void onError(String adSource, String adType, String adSlotId, String errorMsg);

    /**
     * @param adSource 广告源
     * @param adType   广告类型
     */
    void onAdClose(String adSource, String adType, String adSlotId);

    /**
     * @param adSource 广告源
     * @param adType   广告类型
     */
    void onAdClicked(String adSource, String adType, String adSlotId);

    /**
     * @param adSource 广告源
     * @param adType   广告类型
     */
    void onAdShow(String adSource, String adType, String adSlotId);

    /**
     * @param adSource 广告源
     * @param adType   广告类型
     */
    void onAdCompleted(String adSource, String adType, String adSlotId);

    /**
     * @param adSource 广告源
     * @param adType   广告类型
     */
    void onAdSkippedVideo(String adSource, String adType);

    /**
     * @param adSource          广告源
     * @param adType            广告类型
     * @param adSlotId          用户传入的加载广告使用的线上唯一 id
     * @param cnasErrorCodeName 具体错误码
     */
    void onAdShowFailed(String adSource, String adType, String adSlotId, String cnasErrorCodeName);

    @Override
    default void onAdRevenuePaid(String adPlacementId) {
    }

    /**
     * Ad source names. Loaders and callbacks compare these strings by exact value, so a change of
     * spelling or case breaks the match.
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
    String M4399 ="4399";
    String UNKNOWN = "unknown";

    String INTERSTITIAL = "Interstitial";
    String FULLVIDEO = "fullVideo";
    String REWARDAD = "rewardAd";
    String BANNER = "banner";
    String SPLASH = "splash";
    String FLOWAD = "flowAd";
}
