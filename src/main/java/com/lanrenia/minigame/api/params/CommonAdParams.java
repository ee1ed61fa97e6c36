package com.lanrenia.minigame.api.params;

import android.view.ViewGroup;

/**
 * CNAS: 单次广告请求参数. Also read from assets/ad.json; the containers are runtime-only
 * (transient), so Gson neither reads nor writes them.
 */
public class CommonAdParams {
    // 容器
    public transient ViewGroup splashAdContainer;
    public transient ViewGroup flowAdContainer;
    public transient ViewGroup bannerContainer;

    // 尺寸 (px)
    public int flowAdWPx;
    public int flowAdHPx;
    public int bannerWidthPx;
    public int bannerHeightPx;

    public boolean isInterstitialVideo = false;

    // 广告位 id
    public String toponBannerCodeId = "";
    public String toponRewardAdCodeId = "";
    public String toponSplashAdCodeId = "";
    public String toponInterstitialAdCodeId = "";
    public String toponInterstitialVideoAdCodeId = "";
    public String toponFlowAdCodeId = "";
}
