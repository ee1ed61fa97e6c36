package com.lanrenia.welfaresdk.utils;

import android.util.Log;

/**
 * SDK log that prints only while its switch is on (the debug flag).
 */
public class Logger {
    private static final String TAG = "WelfareSDK";

    private static boolean isOpen = false;

    public static void setSwitch(boolean open) {
        isOpen = open;
    }

    public static void i(String msg) {
        if (isOpen) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isOpen) {
            Log.d(TAG, msg);
        }
    }
}
