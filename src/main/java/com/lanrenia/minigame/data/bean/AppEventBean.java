package com.lanrenia.minigame.data.bean;

/**
 * An app event setting from the server: status 1 means the event is reported.
 */
public class AppEventBean {
    public String code;
    public int status;
}
