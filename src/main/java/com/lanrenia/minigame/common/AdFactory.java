package com.lanrenia.minigame.common;

/**
 * Makes the ad loaders of one ad source.
 */
public interface AdFactory {
    AdLoader createAdLoader(String adType);

    String getAdSource();
}
