// Stand-in for the Tenjin SDK (not the real SDK): sends nothing, only logs what it is given.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Unlike the real SDK, no call reaches Tenjin's servers; the API key and each event are only
 * logged.
 */
public class TenjinSDK {
    private static final String TAG = "TenjinSDK";

    private static TenjinSDK instance;

    public enum AppStoreType {
        googleplay
    }

    private TenjinSDK() {
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        Log.d(TAG, "getInstance() called with: apiKey = [" + apiKey + "]");
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    public void optOutParams(String[] params) {
        Log.d(TAG, "optOutParams: " + Arrays.toString(params));
    }

    public void setAppStore(AppStoreType type) {
        Log.d(TAG, "setAppStore: " + type);
    }

    public void connect() {
        Log.d(TAG, "connect");
    }

    public void eventWithName(String name) {
        Log.d(TAG, "eventWithName: " + name);
    }
}
