// Stand-in for the AppLovin MAX SDK (not the real SDK): the reward given in onUserRewarded; the
// app only logs it, so it has no members here.
package com.applovin.mediation;

public interface MaxReward {
}
