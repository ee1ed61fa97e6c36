package com.lanrenia.welfaresdk.data.bean;

/**
 * The logged-in member as the server sends it.
 */
public class LoginBean {
    public String uid;
    public String username;
    public int auth;
}
