/*
 * A lazily created singleton whose initApplication logs the Application and stores it. A repeated
 * call replaces the stored value.
 */
package com.lanrenia.minigame.oaid;

import android.app.Application;
import android.util.Log;

/**
 * OAID entry point. No OAID service exists in this build, so it only keeps the application.
 */
public class AndroidOAIDAPI {
    private static final String TAG = "AndroidOAIDAPI";
    private static volatile AndroidOAIDAPI instance;

    private Application application;

    private AndroidOAIDAPI() {
    }

    /**
     * Double-checked locking on a volatile field builds one instance even when several threads
     * call this first.
     */
    public static AndroidOAIDAPI getInstance() {
        if (null == instance) {
            synchronized (AndroidOAIDAPI.class) {
                if (null == instance) {
                    instance = new AndroidOAIDAPI();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application application) {
        Log.d(TAG, "initApplication() called with: application = [" + application + "]");
        this.application = application;
    }
}
