/*
 * Maps an ad type constant to a new AppLovin MAX loader and labels every loader it makes with the
 * MAX source.
 */
package com.lanrenia.minigame.channel.applovinmax.ads;

import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.common.AdFactory;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.common.EmptyAd;

/**
 * MAX loaders, one for each known ad type; an unknown type (or null) gets an EmptyAd.
 */
public class MaxAdFactory implements AdFactory {

    /**
     * Each call builds a fresh loader. The constant is the receiver of equals, so a null adType
     * falls through to EmptyAd without a NullPointerException.
     */
    @Override
    public AdLoader createAdLoader(String adType) {
        if (AdCallback.REWARDAD.equals(adType)) {
            return new MaxRewardAd();
        } else if (AdCallback.INTERSTITIAL.equals(adType)) {
            return new MaxInterstitialAd();
        } else if (AdCallback.FULLVIDEO.equals(adType)) {
            return new MaxFullScreenVideoAd();
        } else if (AdCallback.BANNER.equals(adType)) {
            return new MaxBannerAd();
        } else if (AdCallback.FLOWAD.equals(adType)) {
            return new MaxFlowAd();
        } else if (AdCallback.SPLASH.equals(adType)) {
            return new MaxSplashAd();
        }
        return new EmptyAd();
    }

    /**
     * AdCallbackHelper.getAdCallback stamps this value as the source on every event from these
     * loaders.
     */
    @Override
    public String getAdSource() {
        return AdCallback.MAX;
    }
}
