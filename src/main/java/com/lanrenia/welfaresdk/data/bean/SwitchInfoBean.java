package com.lanrenia.welfaresdk.data.bean;

/**
 * SDK switch settings from the server.
 */
public class SwitchInfoBean {
    public int open_member_info;

    public boolean isOpenMemberInfo() {
        return open_member_info == 1;
    }
}
