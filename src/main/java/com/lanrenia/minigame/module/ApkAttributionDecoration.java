package com.lanrenia.minigame.module;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the attribution data (the Google ad id) and tells the listeners waiting for it. A
 * listener added after the data arrived is told at once.
 */
public class ApkAttributionDecoration {
    private static final String TAG = "ApkAttribution";
    private static final String KEY_GOOGLE_AD_ID = "google_ad_id";

    private Context context;
    private final List<ApkAttributionDataListener> listeners = new ArrayList<>();
    private boolean hasGoogleAdId = false;
    private String googleAdId;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(ApkAttributionDataListener listener) {
        Log.d(TAG, "setListener() called with: listener = [" + listener + "]");
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (hasGoogleAdId) {
            listener.onDataResponse(KEY_GOOGLE_AD_ID, googleAdId);
        }
    }

    public void removeListener(ApkAttributionDataListener listener) {
        listeners.remove(listener);
    }

    public void onGoogleAdIdRead(String googleAdId) {
        Log.d(TAG, "onGoogleAdIdRead() called with: googleAdId = [" + googleAdId + "]");
        this.googleAdId = googleAdId;
        this.hasGoogleAdId = true;
        // A copy: listeners may remove themselves while being told.
        for (ApkAttributionDataListener listener : new ArrayList<>(listeners)) {
            listener.onDataResponse(KEY_GOOGLE_AD_ID, googleAdId);
        }
    }

    public interface ApkAttributionDataListener {
        void onDataResponse(String key, String data);
    }
}
