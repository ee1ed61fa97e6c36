/*
 * Lazily created, process-wide singleton whose four lifecycle methods only write a debug log line
 * naming the activity; none of them keeps state or acts on the activity.
 */
package com.lanrenia.welfaresdk.pay;

import android.app.Activity;
import android.util.Log;

/**
 * Activity lifecycle hook of the payment side; it only logs.
 */
public class PayWrapper {
    private static final String TAG = "PayWrapper";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile PayWrapper instance;

    private PayWrapper() {
    }

    /**
     * Checks once without the lock and again inside it, so two racing first callers still end up
     * with one instance.
     */
    public static PayWrapper getInstance() {
        if (instance == null) {
            synchronized (PayWrapper.class) {
                if (instance == null) {
                    instance = new PayWrapper();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate() called with: activity = [" + activity + "]");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume() called with: activity = [" + activity + "]");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause() called with: activity = [" + activity + "]");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy() called with: activity = [" + activity + "]");
    }
}
