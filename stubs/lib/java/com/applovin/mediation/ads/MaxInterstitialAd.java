// Stand-in for the AppLovin MAX SDK (not the real SDK): an interstitial ad. loadAd always fills;
// showAd reports displayed, revenue, then hidden (see StandInFullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInFullscreenAd {

    private final Activity activity;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, "INTER");
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** The activity this ad was built with. */
    public Activity getActivity() {
        return activity;
    }
}
