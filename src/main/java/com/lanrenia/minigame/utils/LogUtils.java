package com.lanrenia.minigame.utils;

import android.util.Log;

/**
 * Debug log of the mini game module, written only when switched on by initLog.
 */
public class LogUtils {
    private static final String TAG = "MiniGameSDK";
    private static boolean isShowLog = false;

    public static void initLog(boolean showLog) {
        isShowLog = showLog;
    }

    public static void d(String msg) {
        if (isShowLog) {
            Log.d(TAG, msg);
        }
    }
}
