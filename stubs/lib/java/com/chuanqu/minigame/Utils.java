// Small replacement for the mini-game downloader library's utilities (own code, not the library).
package com.chuanqu.minigame;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class Utils {
    private static final String TAG = "Utils";

    /** Creates (or updates) the notification channel with the system NotificationManager. */
    public static void createNotificationChannel(String id, String name, Context context) {
        Log.d(TAG, "createNotificationChannel() called with: id = [" + id + "], name = [" + name + "]");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW));
    }
}
