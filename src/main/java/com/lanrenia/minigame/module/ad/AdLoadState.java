/*
 * Ordinals follow declaration order: NONE is 0, LOADING 1, READY 2.
 */
package com.lanrenia.minigame.module.ad;

/**
 * 广告加载状态
 */
public enum AdLoadState {
    NONE, LOADING, READY
}
