package com.lanrenia.welfaresdk.data.bean;

/**
 * Welfare activity info; is_auth "2" means WeChat is bound.
 */
public class WelfareActInfoBean {
    public String is_auth;
}
