// Stand-in for the AppLovin MAX SDK (not the real SDK): waterfall info of an error; the app only
// passes it around, so it has no members here.
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
}
