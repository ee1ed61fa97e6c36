package com.lanrenia.minigame.constant;

public class Constants {
    /**
     * SharedPreferences keys of the saved gid and cps key.
     */
    public static final String MNG_GID = "MNG_GID";
    public static final String MNG_APPKEY = "MNG_APPKEY";
}
