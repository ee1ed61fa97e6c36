package com.lanrenia.welfaresdk.api.bean;

/**
 * Parameters of YXSDK.init: game id, game type, channel key and WeChat app id.
 */
public class InitParams {
    private final String gid;
    private final String type;
    private final String cpsKey;
    private final String weChatAppId;

    public InitParams(String gid, String type, String cpsKey, String weChatAppId) {
        this.gid = gid;
        this.type = type;
        this.cpsKey = cpsKey;
        this.weChatAppId = weChatAppId;
    }

    public String getGid() {
        return gid;
    }

    public String getType() {
        return type;
    }

    public String getCpsKey() {
        return cpsKey;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    @Override
    public String toString() {
        return "InitParams{gid='" + gid + "', type='" + type + "', cpsKey='" + cpsKey + "', weChatAppId='" + weChatAppId + "'}";
    }
}
