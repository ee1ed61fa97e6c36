package com.lanrenia.welfaresdk.data.bean;

/**
 * The game server and role the player is in.
 */
public class GameServiceBean {
    public String server_name = "";
    public String sid = "";
    public String role_name = "";
    public String role_id = "";

    /**
     * A bean with no server and no role (all fields empty).
     */
    public static GameServiceBean getNoneServiceBean() {
        return new GameServiceBean();
    }
}
