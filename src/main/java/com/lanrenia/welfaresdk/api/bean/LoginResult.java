package com.lanrenia.welfaresdk.api.bean;

/**
 * What a LoginNotifier receives on success.
 */
public class LoginResult {
    private String uid;
    private int auth;
    private String username;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
