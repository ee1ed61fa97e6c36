package com.lanrenia.minigame.data.bean;

/**
 * Interstitial ad settings; the defaults apply until the server answers.
 */
public class InterstitialConfig {
    /** seconds after start before the first interstitial */
    public long first = 30;
    /** seconds between two interstitials */
    public long cd = 30;
    /** chance in percent that an interstitial is shown */
    public int pro = 100;
    /** forced interval in seconds */
    public int force_interval = 30;

    @Override
    public String toString() {
        return "InterstitialConfig{" +
                "first=" + first +
                ", cd=" + cd +
                ", pro=" + pro +
                ", force_interval=" + force_interval +
                '}';
    }
}
