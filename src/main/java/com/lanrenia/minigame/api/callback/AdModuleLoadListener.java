/*
 * Callback telling whether the ad module loaded; a failure carries a message.
 */
package com.lanrenia.minigame.api.callback;

/**
 * 广告组件加载结果
 */
public interface AdModuleLoadListener {
    void onSuccess();

    void onFailure(String message);
}
