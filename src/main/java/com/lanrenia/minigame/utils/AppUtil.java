/*
 * Static helpers that find the current process name and check whether an activity is still usable.
 */
package com.lanrenia.minigame.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class AppUtil {

    /**
     * Name of the current process, or null when it cannot be found.
     */
    public static String getProcessName(Context context) {
        // From API 28 the platform gives the process name directly, with no system service query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, and on newer systems it holds only the caller's own processes.
        // Matching by pid picks out the current one.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * True when the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isActive(Activity activity) {
        // isFinishing alone would let through an activity that is already destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
