package com.lanrenia.minigame.api.params;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * CNAS: 初始化参数
 */
public class InitParams {
    public boolean isShowSMLog = false;//是否显示日志
    //----------------cps related-------------------
    public String gid = "";
    public String cpsKey = ""; // cps  参数
    public String cpsDefaultChannel = "default"; // cps 默认参数
    /**
     * Defaults to the same value as AdCallback.CSJ.
     */
    public String cpsAdType = "csj"; // cps 渠道
    public String cpsSubTag = ""; // cps  子渠道标识
    //----------------csj related-------------------
    public String    ttAppId = ""; // CSJ AppID

    //----------------kedaxunfei related-------------------
    public String kdxfAppId = ""; // KDXF AppID
    public String kdxfBannerPlacementId = ""; // banner 广告位 id
    public String kdxfRewardPlacementId = ""; // 激励视频广告位 id
    public String kdxfSplashPlacementId = ""; // 开屏广告位 id
    public String kdxfFullscreenPlacementId = ""; // 全屏视频广告位 id
    public String kdxfInterstitialPlacementId = ""; // 插屏广告位 id
    //------------------topon related---------------------------
    public String toponAppId      = "";
    public String toponAppKey     = "";
    /**
     * Defaults to true unless the caller turns it off.
     */
    public boolean toponIsDebug   = true;
    public String toponFlowPlacementId   = "";
    public String toponRewardPlacementId = "";

    public String toponBannerPlacementId   = "";
    public String toponInterstitialPlacementId   = "";
    // 信息流广告期望尺寸 配置  宽 高 （单位 : px）
    @Deprecated
    public int toponFlowPlacementExpectWpx = (int)(ScreenUtils.getAppScreenWidth() * 0.8);
    @Deprecated
    public int toponFlowPlacementExpectHpx = 0;


    public String toponInterstitialVideoAdCodeId = "";
    public String toponSplashAdCodeId = "";

    public String huaweiDRMId = "";
    public String huaweiDRMPublicKey = "";

    /**
     * Unlike the string fields above, which start as "", these stay null until set.
     */
    public Map<String, String> adjustEvent;
    public String adjustToken;
    public String weChatAppId;
    public String umengAppKey;
    public String statisticsCpsKey;
    public String statisticsGid;
    public ArrayList<String> goods;

}
