// Stand-in for the AppLovin MAX SDK (not the real SDK): a load or display error.
package com.applovin.mediation;

public interface MaxError {
    String getAdLoadFailureInfo();

    int getCode();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();

    String getMessage();

    MaxAdWaterfallInfo getWaterfall();
}
