// Stand-in for the AppLovin SDK (not the real SDK): one instance; initialisation always succeeds
// and is reported on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Unlike the real SDK, getInstance ignores its context, initializeSdk never fails and contacts no
 * server, and setMediationProvider only logs.
 */
public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";

    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void setMediationProvider(String provider) {
        Log.d(TAG, "setMediationProvider() called with: provider = [" + provider + "]");
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.d(TAG, "initializeSdk() called with: context = [" + context + "]");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(instance.configuration));
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
