package com.lanrenia.welfaresdk.api.bean;

/**
 * The game's server and role, sent with a payment.
 */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String gameRoleName;
    private String gameRoleID;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{serverID='" + serverID + "', serverName='" + serverName
                + "', gameRoleName='" + gameRoleName + "', gameRoleID='" + gameRoleID + "'}";
    }
}
