/*
 * Reuses MaxInterstitialAd as it is, except for two things: the slot id comes from
 * toponInterstitialVideoAdCodeId, and callbacks report the FULLVIDEO type.
 */
package com.lanrenia.minigame.channel.applovinmax.ads;

import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;

/**
 * <p>MAX 全屏视频广告: MAX 以插屏格式展示全屏视频, 用插屏视频的广告位</p>
 */
public class MaxFullScreenVideoAd extends MaxInterstitialAd {

    @Override
    protected String getCodeId(CommonAdParams adParams) {
        return adParams.toponInterstitialVideoAdCodeId;
    }

    @Override
    public String getAdType() {
        return AdCallback.FULLVIDEO;
    }
}
