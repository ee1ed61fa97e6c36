package com.lanrenia.minigame.channel.applovinmax.ads;

import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.common.AdFactory;
import com.lanrenia.minigame.common.AdLoader;
import com.lanrenia.minigame.common.EmptyAd;

/**
 * MAX loaders: rewarded and interstitial; every other type (or null) gets an EmptyAd.
 */
public class MaxAdFactory implements AdFactory {

    @Override
    public AdLoader createAdLoader(String adType) {
        if (AdCallback.REWARDAD.equals(adType)) {
            return new MaxRewardAd();
        } else if (AdCallback.INTERSTITIAL.equals(adType)) {
            return new MaxInterstitialAd();
        }
        return new EmptyAd();
    }

    @Override
    public String getAdSource() {
        return AdCallback.MAX;
    }
}
