// Stand-in for the AppLovin MAX SDK (not the real SDK): a rewarded ad, one shared instance per ad
// unit id. showAd reports displayed, revenue, video started/completed, rewarded, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInFullscreenAd {
    private static final String TAG = "MaxRewardedAd";

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "REWARDED");
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public static void updateActivity(Activity activity) {
        // Nothing is drawn by the stand-in, so the activity is only logged.
        Log.d(TAG, "updateActivity() called with: activity = [" + activity + "]");
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }
}
