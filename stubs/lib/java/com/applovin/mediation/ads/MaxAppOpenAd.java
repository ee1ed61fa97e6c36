// Stand-in for the AppLovin MAX SDK (not the real SDK): an app-open ad. loadAd always fills;
// showAd reports displayed, revenue, then hidden (see StandInFullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends StandInFullscreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, "APP_OPEN");
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
