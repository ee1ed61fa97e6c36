// Stand-in for the AppLovin MAX SDK (not the real SDK; this class has no counterpart there): the
// load/show behaviour shared by the MaxInterstitialAd, MaxRewardedAd and MaxAppOpenAd stand-ins.
// Every event is posted to the main looper. loadAd always fills; showAd shows a ready ad at once
// and closes it.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Load and show logic shared by the three fullscreen ad stubs. The ready flag links the calls: a
 * posted loadAd sets it and the posted show sequence clears it, so each showAd needs a fresh
 * loadAd. Unlike the real SDK, no network request is made and onAdLoadFailed is never called.
 */
abstract class StandInFullscreenAd {
    private static final String TAG = "MaxStandIn";

    private final String adUnitId;
    private final String format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInFullscreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd() called with: adUnitId = [" + adUnitId + "], format = [" + format + "]");
        post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(newAd(adUnitId, format));
            }
        });
    }

    public void showAd() {
        Log.d(TAG, "showAd() called with: adUnitId = [" + adUnitId + "], ready = [" + ready + "]");
        final MaxAd ad = newAd(adUnitId, format);
        if (!ready) {
            post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, notReadyError());
                }
            });
            return;
        }
        post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            // The reward callbacks fire only when the listener implements the rewarded interface,
            // and always with the same reward.
            if (listener instanceof MaxRewardedAdListener) {
                MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                rewarded.onRewardedVideoStarted(ad);
                rewarded.onRewardedVideoCompleted(ad);
                rewarded.onUserRewarded(ad, new MaxReward() {
                    @Override
                    public String toString() {
                        return "MaxReward{label=reward, amount=1}";
                    }
                });
            }
            ready = false;
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Also the ad that the MaxAdView stand-in reports. */
    static MaxAd newAd(final String adUnitId, final String format) {
        return new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getNetworkName() {
                return "StandInNetwork";
            }

            @Override
            public double getRevenue() {
                // Every ad has this fixed revenue, where the real SDK reports the network's
                // estimate for each impression.
                return 0.0015;
            }

            @Override
            public String getFormat() {
                return format;
            }

            @Override
            public String getNetworkPlacement() {
                return "stand-in-" + adUnitId;
            }

            /** Numeric, as the app writes it unquoted into its revenue JSON. */
            @Override
            public String getPlacement() {
                return "0";
            }

            @Override
            public String toString() {
                return "MaxAd{adUnitId=" + adUnitId + ", format=" + format + ", network=StandInNetwork}";
            }
        };
    }

    private static MaxError notReadyError() {
        return new MaxError() {
            @Override
            public String getAdLoadFailureInfo() {
                return "ad not ready";
            }

            @Override
            public int getCode() {
                return -1;
            }

            @Override
            public int getMediatedNetworkErrorCode() {
                return 0;
            }

            @Override
            public String getMediatedNetworkErrorMessage() {
                return null;
            }

            @Override
            public String getMessage() {
                return "广告未加载好";
            }

            @Override
            public MaxAdWaterfallInfo getWaterfall() {
                return null;
            }

            @Override
            public String toString() {
                return "MaxError{code=-1, message=广告未加载好}";
            }
        };
    }
}
