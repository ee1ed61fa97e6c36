// Stand-in for the AppLovin MAX SDK (not the real SDK): the ad that the listeners receive;
// only the members the app calls.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    double getRevenue();

    String getFormat();

    String getNetworkPlacement();

    String getPlacement();
}
