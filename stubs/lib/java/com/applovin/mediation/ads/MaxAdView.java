// Stand-in for the AppLovin MAX SDK (not the real SDK): a banner or MREC ad view. loadAd always
// fills and reports loaded on the main looper; the view shows a solid placeholder colour of its
// format.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final String TAG = "MaxAdView";

    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setBackgroundColor(format == MaxAdFormat.MREC ? Color.rgb(255, 204, 128) : Color.rgb(144, 202, 249));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd() called with: adUnitId = [" + adUnitId + "], format = [" + format.getLabel() + "]");
        StandInFullscreenAd.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(StandInFullscreenAd.newAd(adUnitId, format.getLabel()));
            }
        });
    }

    /** After destroy the view reports nothing more. */
    public void destroy() {
        Log.d(TAG, "destroy() called with: adUnitId = [" + adUnitId + "]");
        listener = null;
    }
}
