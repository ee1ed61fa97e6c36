package com.lanrenia.welfaresdk.data.bean;

/**
 * Answer of the trial login.
 */
public class LoginResultBean {
    public LoginBean member;
    public String token;
    public int is_register;

    /**
     * is_register 1 means the member was created by this login.
     */
    public boolean isRegister() {
        return is_register == 1;
    }
}
