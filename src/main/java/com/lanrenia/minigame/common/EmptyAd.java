/*
 * A loader that does nothing. Load and show only log their arguments and never call the callback,
 * getAdType reports UNKNOWN, and the inherited state stays NONE, so isReady is false.
 */
package com.lanrenia.minigame.common;

import android.app.Activity;
import android.util.Log;

import com.lanrenia.minigame.api.callback.InnerAdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;

/**
 * <p>未知广告</p>
 */
public class EmptyAd extends AdLoader {
    private static final String TAG = "EmptyAd";

    @Override
    public void loadAd(Activity ctx, CommonAdParams adParams, InnerAdCallback callback) {
        // A caller waiting on this callback never gets a result.
        Log.d(TAG, "loadAd() called with: activity = [" + ctx + "], callback = [" + callback + "]");
    }

    @Override
    public void showAd(Activity ctx, CommonAdParams adParams, InnerAdCallback callback) {
        Log.d(TAG, "showAd() called with: activity = [" + ctx + "], adParams = [" + adParams + "], callback = [" + callback + "]");
    }

    @Override
    public String getAdType() {
        return InnerAdCallback.UNKNOWN;
    }
}
