package com.lanrenia.welfaresdk.data.bean;

/**
 * Answer of calls that only report whether the server accepted them.
 */
public class BaseSuccessBean {
    public boolean success;
}
