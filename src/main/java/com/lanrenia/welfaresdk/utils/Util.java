package com.lanrenia.welfaresdk.utils;

import android.os.SystemClock;

public class Util {
    private static long lastTime = -1;

    /**
     * @param ms the interval
     * @return true when the previous call was less than ms ago; every call records its time
     */
    public static synchronized boolean isIntervalTime(long ms) {
        long now = SystemClock.elapsedRealtime();
        boolean within = lastTime >= 0 && now - lastTime < ms;
        lastTime = now;
        return within;
    }
}
