/*
 * Ordinals follow declaration order: NONE is 0, PRELOAD 1, SHOW 2.
 */
package com.lanrenia.minigame.module.ad;

/**
 * 广告行为：无、预加载、展示
 */
public enum AdActionState {
    NONE, PRELOAD, SHOW
}
