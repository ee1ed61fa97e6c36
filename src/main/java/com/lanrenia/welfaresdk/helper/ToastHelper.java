package com.lanrenia.welfaresdk.helper;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread, shown on the main thread with the application context.
 */
public class ToastHelper {

    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CacheHelper.getHelper().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
