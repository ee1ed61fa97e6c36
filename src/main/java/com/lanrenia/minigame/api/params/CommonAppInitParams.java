/*
 * App-level settings from assets/sdkinit.json: cps keys, the ad app and placement ids, and app
 * keys for other services.
 */
package com.lanrenia.minigame.api.params;

/**
 * The "commonAppInitParams" object of assets/sdkinit.json. Field names are the JSON keys.
 */
public class CommonAppInitParams {
    /**
     * No field has an initializer, so any key missing from the JSON leaves its field null.
     */
    public String cps_gid;
    public String cps_tg_key;
    public String cps_default_channel;
    public String cps_sub_tag;

    public String toponAppId;
    public String toponAppKey;
    public String toponFlowPlacementId;
    public String toponRewardPlacementId;
    public String toponBannerPlacementId;
    public String toponInterstitialPlacementId;
    public String topon_interstitialVideoAdCodeId;

    public String wechatAppId;
    public String TTAppId;
    public String umengAppKey;
}
