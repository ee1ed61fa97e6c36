// Stand-in for the AppLovin MAX SDK (not the real SDK): events of a banner or MREC ad view; the
// stand-in view reports only what MaxAdListener has.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}
