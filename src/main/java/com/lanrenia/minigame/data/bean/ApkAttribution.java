package com.lanrenia.minigame.data.bean;

/**
 * Attribution data stored under "apk_attribution".
 */
public class ApkAttribution {
    public String google_ad_id;
}
