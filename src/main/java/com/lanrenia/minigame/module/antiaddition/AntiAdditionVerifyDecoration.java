/*
 * A failed verification only writes a debug log, and nothing else is triggered.
 */
package com.lanrenia.minigame.module.antiaddition;

import android.util.Log;

/**
 * 防沉迷校验
 */
public class AntiAdditionVerifyDecoration {
    private static final String TAG = "AntiAddition";

    public void onVerifyFailure() {
        Log.d(TAG, "onVerifyFailure() called");
    }
}
