/*
 * Load states of the ad module: none, loading, success and failure.
 */
package com.lanrenia.minigame.api.callback;

/**
 * 广告组件加载状态
 */
public enum AdModuleLoadState {
    NONE, LOADING, SUCCESS, FAILURE
}
